/*
 * Receives either the downloaded Bitmap or a download failure signal.
 */
package com.weldaza.sdk.api;

import android.graphics.Bitmap;

public interface DownloadImageListener {
    void onImageDownloaded(Bitmap bitmap);
    void onImageDownloadError();
}
