/*
 * Pairs a secure-payment logo name with its image address and displays the image in an ImageView,
 * reusing the stored Bitmap once a download has succeeded.
 */
package com.weldaza.sdk.entities.init;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weldaza.sdk.api.DownloadImageListener;
import com.weldaza.sdk.api.DownloadImageStrategy;

public class SecureLogo {

    private String name;
    private String url;
    private Bitmap bitmap;

    public SecureLogo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * Each call made before a Bitmap is stored starts a separate download; on success the result
     * is kept and the ImageView is set on the UI thread. A failed download leaves bitmap null, so
     * the next call tries again.
     */
    public void showInImageView(ImageView imageView, Activity activity) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            DownloadImageStrategy downloadImageStrategy = new DownloadImageStrategy();
            downloadImageStrategy
                    .getDownloadImageService(new DownloadImageListener() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmapResult) {
                            bitmap = bitmapResult;
                            activity.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                        }

                        @Override
                        public void onImageDownloadError() {
                        }
                    })
                    .load(url);
        }
    }
}
