/*
 * Holds one bank entry read from JSON and loads its logo on demand, keeping the decoded Bitmap on
 * the instance so later calls reuse it. preloadData downloads ahead of time, while setupLogo
 * either shows the cached Bitmap or starts a download that fills the ImageView and refreshes the
 * adapter; both write the same bitmap field.
 */
package com.weldaza.sdk.entities.init;

import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.weldaza.sdk.api.DownloadImage;
import com.weldaza.sdk.api.DownloadImageListener;
import com.weldaza.sdk.api.DownloadImageStrategy;
import com.google.gson.annotations.SerializedName;

public class Bank {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("nativeName")
    private String nativeName;

    @SerializedName("logo")
    private String logo;

    /**
     * Null until a download succeeds; once set, both preloadData and setupLogo skip downloading.
     */
    private Bitmap bitmap;
    /**
     * Only setupLogo assigns this, so a second setupLogo call while its download is pending starts
     * nothing new.
     */
    private DownloadImage downloadImage;

    public Bank(int id, String name, String nativeName, String logo) {
        this.id = id;
        this.name = name;
        this.nativeName = nativeName;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNativeName() {
        return nativeName == null ? "" : nativeName;
    }

    public void preloadData() {
        if (bitmap == null) {
            DownloadImageStrategy downloadImageStrategy = new DownloadImageStrategy();
            downloadImageStrategy
                    .getDownloadImageService(new DownloadImageListener() {
                        @Override
                        public void onImageDownloaded(Bitmap bitmapResult) {
                            bitmap = bitmapResult;
                        }

                        @Override
                        public void onImageDownloadError() {
                        }
                    })
                    .load(logo);
        }
    }

    public void setupLogo(ImageView imageView, ArrayAdapter adapter) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // After a failed download this stays set, so later calls neither show a logo nor
            // download again.
            if (downloadImage == null) {
                DownloadImageStrategy downloadImageStrategy = new DownloadImageStrategy();
                downloadImage = downloadImageStrategy
                        .getDownloadImageService(new DownloadImageListener() {
                            @Override
                            public void onImageDownloaded(Bitmap bitmapResult) {
                                bitmap = bitmapResult;
                                imageView.setImageBitmap(bitmap);
                                // The adapter may be null, in which case only this ImageView
                                // changes; otherwise rows drawn again through setupLogo take the
                                // cached branch.
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onImageDownloadError() {
                            }
                        });
                downloadImage.load(logo);
            }
        }

    }
}
