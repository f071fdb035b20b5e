// Stand-in for FFmpeg for Android's LoadBinaryResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Only onSuccess and onFailure here; the library's handler also has onStart and onFinish.
 */
public class LoadBinaryResponseHandler {
    public void onSuccess() {}

    public void onFailure() {}
}
