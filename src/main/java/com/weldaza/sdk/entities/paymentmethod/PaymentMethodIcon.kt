/*
 * Loads and keeps the bitmap for a payment method's icon from a URL. Setting defaultUrl, including
 * in the constructor, starts a download whose result fills icon without notifying anyone.
 * setupLogo shows the kept bitmap at once; if none exists yet, and downloadService is still null,
 * it starts its own download and reports the bitmap through delegate when it arrives.
 */
package com.weldaza.sdk.entities.paymentmethod

import android.graphics.Bitmap
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.weldaza.sdk.api.DownloadImage
import com.weldaza.sdk.api.DownloadImageListener
import com.weldaza.sdk.api.DownloadImageStrategy

class PaymentMethodIcon(defaultUrl: String?) {

    // Instance variables
    var icon: Bitmap? = null
    var defaultUrlIcon: String? = null

    var delegate : PaymentMethodIconDelegate? = null

    private var downloadService: DownloadImage? = null

    var defaultUrl: String?
        get() = defaultUrlIcon
        set(value) {
            defaultUrlIcon = value
            preloadData()
        }

    init {
        // Goes through the setter so construction also triggers preloadData.
        this.defaultUrl = defaultUrl
    }

    private fun preloadData() {
        // Skips the download when a bitmap is already held or there is no URL.
        if (icon == null && !defaultUrlIcon.isNullOrEmpty()) {
            // This service is a local, not the downloadService field, so it does not stop
            // setupLogo from starting its own request.
            val downloadService = DownloadImageStrategy().getDownloadImageService(object : DownloadImageListener {
                override fun onImageDownloaded(b: Bitmap) {
                    icon = b
                }

                // A failed preload leaves icon null, so a later setupLogo call can still fetch it.
                override fun onImageDownloadError() {
                }
            })
            downloadService.load(defaultUrlIcon)
        }
    }

    fun setupLogo(imageView: ImageView, adapter: ArrayAdapter<*>?) {
        if (icon != null) {
            imageView.setImageBitmap(icon)
        } else if (downloadService == null && !defaultUrlIcon.isNullOrEmpty()) {
            downloadService = DownloadImageStrategy().getDownloadImageService(object : DownloadImageListener {
                override fun onImageDownloaded(b: Bitmap) {
                    icon = b
                    // Only this path calls the delegate; the image view passed in is not updated
                    // here when the bitmap arrives.
                    delegate?.onLoaded(icon)
                }

                override fun onImageDownloadError() {
                }
            }

            )
            downloadService?.load(defaultUrl)
        }
    }
}
