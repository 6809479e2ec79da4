package com.weldaza.sdk.components.d3s;

/**
 * The {@code D3SSViewAuthorizationListener} interface allows to receive the results of the 3D1S/3DS2 transaction.
 */

public interface D3SSViewAuthorizationListener {
    /**
     * The {@code onAuthorizationCompleted()} method fires after completing the authorization process of the transaction in the ACS.
     *
     * @param md    is the authorization data that is received in response.
     * @param paRes is the authorization data that is received in response.
     */
    abstract public void onAuthorizationCompleted(String md, String paRes);

    /**
     * The {@code onAuthorizationStarted()} method fires before starting the ACS transaction authorization process.
     *
     * @param view is an instance of a {@code D3SView} class object to be implemented in your own UI.
     */
    abstract public void onAuthorizationStarted(D3SView view);

    /**
     * The {@code onAuthorizationWebPageLoadingProgressChanged()} method allows you to catch the state of the ACS page loading.
     */
    abstract public void onAuthorizationWebPageLoadingProgressChanged(int progress);

    /**
     * The {@code onAuthorizationWebPageLoadingError()} method fires in case of errors during ACS page loading.
     *
     * @param errorCode - error code
     * @param description - error description
     * @param failingUrl - url link
     */
    abstract public void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl);

    /**
     * The {@code onAuthorizationCompletedInStackedMode()} method fires after the result of 3DS1/3DS2 transaction in stacked mode.
     *
     * @param url - url link
     */
    abstract public void onAuthorizationCompletedInStackedMode(String url);

}
