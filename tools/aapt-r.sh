#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar-files: each classes.jar into the class
# output, each res/ beside it. Then makes R.java for the app and for every support-library package
# with resources, and the resource package (.ap_) that Robolectric loads, with Debian's aapt.
# Called by the Maven build:  tools/aapt-r.sh <build dir>
set -eu
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"
python3 - "$out" <<'UNPACK'
import io, os, sys, zipfile
out = sys.argv[1]
for name in sorted(os.listdir(out + "/aar-files")):
    aar = zipfile.ZipFile(os.path.join(out, "aar-files", name))
    aar.extractall(os.path.join(out, "aars", name[:-4]), [n for n in aar.namelist() if n.startswith("res/")])
    if "classes.jar" in aar.namelist():
        zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))).extractall(out + "/classes")
UNPACK
res=()
for d in "$out"/aars/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition \
  -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.videoeditor.slowfastmotion
PROPS
