/*
 * Starts loading the image at the given URL; implementations decide how.
 */
package com.weldaza.sdk.api;

public interface DownloadImage {
    void load(final String url);
}
