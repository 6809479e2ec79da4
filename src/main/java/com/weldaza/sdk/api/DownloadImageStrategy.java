/*
 * Chooses the image loader by API level: DownloadImageRetrofit on levels 17 through 21,
 * DownloadImageTask otherwise, each given the same listener.
 */
package com.weldaza.sdk.api;

import android.os.Build;

public class DownloadImageStrategy {

    public DownloadImage getDownloadImageService(DownloadImageListener downloadImageListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            return new DownloadImageRetrofit(downloadImageListener);
        } else {
            return new DownloadImageTask(downloadImageListener);
        }
    }
}
