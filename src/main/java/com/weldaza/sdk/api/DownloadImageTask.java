package com.weldaza.sdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image off the main thread and reports it to the listener on the main thread.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> implements DownloadImage {

    private final DownloadImageListener listener;

    public DownloadImageTask(DownloadImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(final String url) {
        execute(url);
    }

    /**
     * A missing URL, a failed request or data that is not an image gives null.
     */
    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream stream = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            listener.onImageDownloaded(bitmap);
        } else {
            listener.onImageDownloadError();
        }
    }
}
