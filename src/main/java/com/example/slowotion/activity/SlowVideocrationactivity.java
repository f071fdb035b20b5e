/*
 * Lists the .mp4 files and subfolders found under SlowMotion/Video in external storage as a grid,
 * once read permission is held. onCreate shows a blocking progress dialog and sets up ads. It then
 * loads the folder at once, or requests permissions and lets onRequestPermissionsResult load on
 * grant or dismiss the dialog on denial. loadVideos rebuilds items through VideoFileFilter, and
 * tapping an item whose selected flag is set reloads the grid with that item's path.
 */
package com.example.slowotion.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.editor.adapter.GifGridAdapter;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.FileModifiedComparator;
import app.editor.listeners.FinishClickListener;
import app.model.GifItem;

import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlowVideocrationactivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static so that loadVideos and the permission callback can dismiss it; each onCreate replaces
	 * it.
	 */
	public static ProgressDialog progressDialog;
	public LinearLayout adsLayout;
	public String videoDirPath;
	public List<GifItem> items;
	public GridView gridView;
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying
	 * other codes are ignored.
	 */
	public int permissionRequestCode = 23;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.myceration);
		this.adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
		// With ads enabled and an existing helper, a native ad is loaded into adsLayout. Without a
		// helper the layout is hidden and a helper is created. The interstitial below is shown in
		// every case.
		if (AdConfig.isAdsEnabled()) {
			if (MainActivity.adHelper != null) {
				this.adsLayout.setVisibility(View.VISIBLE);
				MainActivity.adHelper.loadNativeAd(this.adsLayout, this, 220, true);
			} else {
				this.adsLayout.setVisibility(View.GONE);
				MainActivity.adHelper = new AdManager(this);
			}
		} else {
			this.adsLayout.setVisibility(View.GONE);
		}
		if (MainActivity.adHelper == null) {
			MainActivity.adHelper = new AdManager(this);
		}
		MainActivity.adHelper.showInterstitial();
		((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new FinishClickListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		// This dialog is dismissed at the end of loadVideos, or when the permission is denied.
		progressDialog.show();
		this.videoDirPath = new File(Environment.getExternalStorageDirectory() + "/SlowMotion/Video").toString();
		this.gridView = (GridView) findViewById(R.id.gridView);
		if (hasStoragePermission()) {
			loadVideos(this.videoDirPath);
		} else {
			requestStoragePermissions();
		}
	}

	public void requestStoragePermissions() {
		ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE");
		// Requests four permissions under one request code; the callback checks only the first
		// result.
		ActivityCompat.requestPermissions(this,
				new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET" },
				this.permissionRequestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == this.permissionRequestCode) {
			// Only grantResults[0], the read permission, decides the outcome; an empty array
			// counts as denied.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				progressDialog.dismiss();
				Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
			} else {
				loadVideos(this.videoDirPath);
			}
		}
	}

	public boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Rebuilds items from scratch on each call, so opening a folder replaces the grid rather than
	 * adding to it. A null listFiles result, such as for a missing folder, leaves an empty grid,
	 * and the dialog is dismissed at the end either way.
	 */
	public final void loadVideos(String dirPath) {
		List<GifItem> files = new ArrayList<GifItem>();
		File[] images = new File(dirPath).listFiles(new VideoFileFilter());
		if (images != null) {
			Arrays.sort(images, new FileModifiedComparator(this));
			for (File file : images) {
				// folders holding videos are listed as entries without a thumbnail
				if (file.isDirectory() && file.listFiles(new VideoFileFilter()).length > 0) {
					files.add(new GifItem(file.getAbsolutePath(), true, null));
				} else {
					String filePath = file.getAbsolutePath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first decode reads only the dimensions, no pixels, so the sample size
					// can be chosen before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					int imageHeight = options.outHeight;
					int imageWidth = options.outWidth;
					int scale = 1;
					// shrink the thumbnail until it is about 50 px
					if (imageHeight > 50 || imageWidth > 50) {
						int halfHeight = imageHeight / 2;
						int halfWidth = imageWidth / 2;
						// Doubles scale while both halves divided by it stay above 50. A 400×300
						// image gives halves 200 and 150; scale goes 1, 2, 4, then 150/4 = 37
						// stops the loop, so the image decodes at 100×75.
						while (halfHeight / scale > 50 && halfWidth / scale > 50) {
							scale *= 2;
						}
					}
					options.inSampleSize = scale;
					options.inJustDecodeBounds = false;
					files.add(new GifItem(file.getAbsolutePath(), false, BitmapFactory.decodeFile(filePath, options)));
				}
			}
		}
		this.items = files;
		this.gridView.setAdapter(new GifGridAdapter(this, this.items));
		this.gridView.setOnItemClickListener(this);
		progressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Only items whose selected flag is set react to a tap; a tap on any other item does
		// nothing.
		if (this.items.get(position).selected) {
			loadVideos(this.items.get(position).path);
		}
	}

	private class VideoFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Accepts every directory, plus any path that ends in the exact lowercase ".mp4";
			// ".MP4" is rejected because endsWith is case-sensitive.
			if (pathname.isDirectory() || SlowVideocrationactivity.canAcceptPath(SlowVideocrationactivity.this,
					pathname.getAbsolutePath())) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Static bridge that forwards to isMp4File on the given activity.
	 */
	public static boolean canAcceptPath(SlowVideocrationactivity slowVideocrationactivity, String absolutePath) {
		return slowVideocrationactivity.isMp4File(absolutePath);
	}

	public final boolean isMp4File(String pathURI) {
		if (!pathURI.endsWith(".mp4")) {
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
