package com.weldaza.sdk.components.d3s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The {@code D3SView} class runs the bank's 3-D Secure page: it posts PaReq, MD and TermUrl to the
 * ACS URL, lets the page run, and reports completion once the page goes to the TermUrl.
 */
public class D3SView extends WebView {

    private static final String JS_INTERFACE = "D3SJS";

    private D3SSViewAuthorizationListener authorizationListener;
    private String termUrl;
    private boolean completed;
    /** The MD and PaRes the page's form sent to the TermUrl, when its script could read them. */
    private String postedMd;
    private String postedPaRes;

    public D3SView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new FormCapture(), JS_INTERFACE);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (authorizationListener != null) {
                    authorizationListener.onAuthorizationWebPageLoadingProgressChanged(progress);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The request still reaches the TermUrl, which records the result of the step.
                completeIfTermUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A form bound for the TermUrl hands its MD and PaRes over before it is sent.
                view.evaluateJavascript("(function(){var t=" + quote(termUrl) + ";"
                        + "function c(f){if(f&&f.action&&f.action.indexOf(t)===0){var m=f.elements['MD'],p=f.elements['PaRes'];"
                        + JS_INTERFACE + ".capture(m?m.value:'',p?p.value:'');}}"
                        + "document.addEventListener('submit',function(e){c(e.target);},true);"
                        + "var s=HTMLFormElement.prototype.submit;HTMLFormElement.prototype.submit=function(){c(this);s.call(this);};})();", null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && authorizationListener != null && !completed) {
                    authorizationListener.onAuthorizationWebPageLoadingError(error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
    }

    public void setAuthorizationListener(D3SSViewAuthorizationListener authorizationListener) {
        this.authorizationListener = authorizationListener;
    }

    /**
     * Posts the authorization form to the ACS page.
     */
    public void authorize(String acsUrl, String md, String paReq, String termUrl) {
        this.termUrl = termUrl;
        completed = false;
        if (authorizationListener != null) {
            authorizationListener.onAuthorizationStarted(this);
        }
        String form = "PaReq=" + encode(paReq) + "&MD=" + encode(md) + "&TermUrl=" + encode(termUrl);
        postUrl(acsUrl, form.getBytes());
    }

    /**
     * The TermUrl ends the ACS step; its MD and PaRes come from the URL's query or else from the
     * form that posted them.
     */
    private void completeIfTermUrl(String url) {
        if (completed || termUrl == null || url == null || !url.startsWith(termUrl)) {
            return;
        }
        completed = true;
        Uri uri = Uri.parse(url);
        String md = uri.getQueryParameter("MD");
        String paRes = uri.getQueryParameter("PaRes");
        if (authorizationListener != null) {
            authorizationListener.onAuthorizationCompleted(md != null ? md : postedMd, paRes != null ? paRes : postedPaRes);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String quote(String value) {
        return "'" + (value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'")) + "'";
    }

    private final class FormCapture {
        @JavascriptInterface
        public void capture(String md, String paRes) {
            postedMd = md;
            postedPaRes = paRes;
        }
    }
}
