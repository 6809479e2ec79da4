package com.weldaza.sdk.components.presenters.paymenttype.aps

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.weldaza.sdk.R
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks

/**
 * setupOutlets must run first, because setupWebView dereferences the webView field it fills.
 */
object PaymentTypeRedirectPresenterSetup {
    /**
     * Sets up the initial UI elements which are defined in the layout file
     *
     * @param presenter for which the elements should be set up
     */
    fun setupOutlets(presenter: PaymentTypeRedirectPresenter) {
        // A field stays null when the layout lacks that id.
        presenter.webView = presenter.findViewById<WebView>(R.id.webView)
        presenter.progressBar = presenter.findViewById<ProgressBar>(R.id.progressBar)
        presenter.textView = presenter.findViewById<TextView>(R.id.awaitingMessage)
    }

    /**
     * Sets up the close button action from the layout
     *
     * @param presenter that is used
     * @param callbacks notified when close is pressed
     */
    fun setupButtons(
        presenter: PaymentTypeRedirectPresenter,
        callbacks: PaymentTypePresenterCallbacks?
    ) {
        // This is a different view from buttonCloseNavigation. It only notifies the callbacks and
        // does not cancel.
        val buttonClose = presenter.findViewById<ImageView>(R.id.buttonClose)
        buttonClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                callbacks!!.onClosePressed()
            }
        })
    }

    /**
     * Loads webView and initialises an Interface to handle end of a page
     *
     * @param presenter  which holds the web view
     * @param callbacks handles the end of a page
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(
        presenter: PaymentTypeRedirectPresenter,
        callbacks: PaymentTypeRedirectPresenterSetupCallbacks
    ) {
        presenter.webView!!.settings.javaScriptEnabled = true
        presenter.webView!!.webViewClient = object : WebViewClient() {
            // keeps every navigation inside this web view

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Both overloads load the target in this view and return true. This overload
                // serves Lollipop and later, and the String one serves older versions.
                view.loadUrl(request.url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // This runs for every finished page, including redirects. progressBar and textView
                // must be non-null here.
                presenter.webView!!.visibility = View.VISIBLE
                presenter.progressBar!!.visibility = View.GONE
                presenter.textView!!.visibility = View.GONE
                callbacks.onWebViewFinishDownloadingPage()
            }
        }
    }

    interface PaymentTypeRedirectPresenterSetupCallbacks {
        fun onWebViewFinishDownloadingPage()
    }


}
