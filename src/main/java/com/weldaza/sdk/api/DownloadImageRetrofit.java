package com.weldaza.sdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one image through the HTTP client that Retrofit runs on, for the API levels where
 * DownloadImageStrategy picks it. The listener is called on the main thread.
 */
public class DownloadImageRetrofit implements DownloadImage {

    /** One client for every image, so its connections and threads are shared. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final DownloadImageListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadImageRetrofit(DownloadImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(final String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            mainHandler.post(listener::onImageDownloadError);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                mainHandler.post(listener::onImageDownloadError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                final Bitmap result = bitmap;
                mainHandler.post(() -> {
                    if (result != null) listener.onImageDownloaded(result);
                    else listener.onImageDownloadError();
                });
            }
        });
    }
}
