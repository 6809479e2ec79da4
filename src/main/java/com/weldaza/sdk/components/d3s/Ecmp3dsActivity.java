package com.weldaza.sdk.components.d3s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;

/**
 * The {@code Ecmp3dsActivity} class represents the default UI processing of the 3D1S/3DS2 transaction.
 * <p>
 * A {@code startIntent()} method returns a preconfigured Intent with the 'Ecmp3dsActivity' class object.
 * <p>
 * A {@code getError(Intent intent)} method returns a {@code Error} object.
 */

public class Ecmp3dsActivity extends Activity implements D3SSViewAuthorizationListener {
    /**
     * 0 - card authorization is successful.
     */
    public static final int SUCCESS_RESULT_CODE = 0;
    /**
     * 1 - card authorization error.
     */
    public static final int ERROR_RESULT_CODE = 1;
    /**
     * 2 - card authorization is canceled.
     */
    public static final int CANCEL_RESULT_CODE = 2;

    /**
     * startIntent writes these extra keys and onCreate reads them. Renaming one side only makes
     * the lost extra read back as null.
     */
    private static final String ACS_URL = "ACS_URL";
    private static final String MD = "MD";
    private static final String PA_REQ = "PA_REQ";
    private static final String POSTBACK_URL = "POSTBACK_URL";
    private static final String ERROR = "ERROR";
    private Handler handler;
    private ProgressBar progressBar;
    /**
     * Set to true the first time progress leaves the 1..99 range. After that the progress bar
     * stays hidden for the rest of this activity.
     */
    private boolean isShowedProgressBar = false;

    /**
     * @param c           - Context
     * @param acsUrl      - acs_url
     * @param md          - md
     * @param paReq       - pa_req
     * @param postbackUrl - postbackUrl
     * @return {@code Ecmp3dsActivity} intent
     */
    public static Intent startIntent(Context c, String acsUrl, String md, String paReq, String postbackUrl) {
        Intent intent = new Intent(c, Ecmp3dsActivity.class);
        intent.putExtra(ACS_URL, acsUrl);
        intent.putExtra(MD, md);
        intent.putExtra(PA_REQ, paReq);
        intent.putExtra(POSTBACK_URL, postbackUrl);
        return intent;
    }

    /**
     * @param data - intent
     * @return {@code intent} - error
     */
    public static Error getError(Intent data) {
        // Only an ERROR_RESULT_CODE result carries an intent. Success and cancel call setResult
        // without data, so their data may be null and holds no ERROR extra.
        return data.getParcelableExtra(ERROR);
    }

    private static Intent errorIntent(Error error) {
        return new Intent().putExtra(ERROR, error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecmp_activity_3ds);
        // Ending without a result of its own reports a cancel, since the platform's default result
        // code 0 would read as SUCCESS_RESULT_CODE.
        setResult(CANCEL_RESULT_CODE);
        // Created on the UI thread in onCreate. Every listener callback posts through it, so view
        // and result changes run on that thread whichever thread calls them.
        handler = new Handler();

        String acsUrl = getIntent().getStringExtra(ACS_URL);
        String md = getIntent().getStringExtra(MD);
        String paReq = getIntent().getStringExtra(PA_REQ);
        String postBackUrl = getIntent().getStringExtra(POSTBACK_URL);

        progressBar = findViewById(R.id.progressBar);
        D3SView authenticator = findViewById(R.id.authenticator);
        // The listener is set before authorize, so callbacks fired while authorize runs reach this
        // activity.
        authenticator.setAuthorizationListener(this);
        // Any of these extras is null if startIntent was given null or was not used.
        authenticator.authorize(acsUrl, md, paReq, postBackUrl);

        ImageView buttonCloseNavigation = findViewById(R.id.buttonCloseNavigation);
        if (buttonCloseNavigation != null) {
            buttonCloseNavigation.setOnClickListener(v -> {
                setResult(CANCEL_RESULT_CODE);
                finish();
            });
        }

        if (progressBar != null) {
            int color = ThemeManager.getInstance().getTheme().primaryTintColor;
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (buttonCloseNavigation != null) {
            buttonCloseNavigation.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
        View header = findViewById(R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The cancel code is set before super, so finishing through back reports
        // CANCEL_RESULT_CODE.
        setResult(CANCEL_RESULT_CODE);
        super.onBackPressed();
    }

    /**
     * The {@code onAuthorizationCompleted()} method fires after completing the authorization process of the transaction in the ACS.
     *
     * @param md    is the authorization data that is received in response.
     * @param paRes is the authorization data that is received in response.
     */
    @Override
    public void onAuthorizationCompleted(String md, String paRes) {
        // md and paRes are not put into the result. The caller sees only SUCCESS_RESULT_CODE.
        handler.post(() -> {
            setResult(SUCCESS_RESULT_CODE);
            finish();
        });
    }

    /**
     * The {@code onAuthorizationStarted()} method fires before starting the ACS transaction authorization process.
     *
     * @param view used in onAuthorizationStarted method.
     */
    @Override
    public void onAuthorizationStarted(D3SView view) {
        // The flag is read here before posting. Once the bar has been hidden, later starts leave
        // it hidden.
        if (!isShowedProgressBar) {
            handler.post(() -> progressBar.setVisibility(View.VISIBLE));
        }
    }

    /**
     * The {@code onAuthorizationWebPageLoadingProgressChanged()} method allows you to catch the state of the ACS page loading.
     */
    @Override
    public void onAuthorizationWebPageLoadingProgressChanged(int progress) {
        handler.post(() -> {
            // The bar is shown only for 0 < progress < 100 before the flag is set. Progress 0 or
            // 100 hides it for good. For example, 100 at the end of the first page keeps it hidden
            // through later pages.
            if (!isShowedProgressBar && progress > 0 && progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                isShowedProgressBar = true;
            }
        });
    }

    /**
     * The {@code onAuthorizationWebPageLoadingError()} method fires in case of errors during ACS page loading.
     */
    @Override
    public void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl) {
        handler.post(() -> {
            // The WebView error data travels back in the result intent and is read with getError.
            Error error = new Error(errorCode, description, failingUrl);
            setResult(ERROR_RESULT_CODE, errorIntent(error));
            finish();
        });
    }

    /**
     * The {@code onAuthorizationCompletedInStackedMode()} method fires after the result of 3DS1/3DS2 transaction in stacked mode.
     *
     * @param redirectUrl - url to redirect
     */
    @Override
    public void onAuthorizationCompletedInStackedMode(String redirectUrl) {
        handler.post(() -> {
            // Stacked-mode completion is returned as ERROR_RESULT_CODE with code 0 and empty
            // strings. redirectUrl is not included.
            Error error = new Error(0, "", "");
            setResult(ERROR_RESULT_CODE, errorIntent(error));
            finish();
        });
    }

    /**
     * Parcelable so it can travel as an intent extra under the ERROR key.
     */
    public static final class Error implements Parcelable {
        private final int code;
        private final String description;
        private final String url;

        private Error(int code, String description, String url) {
            this.code = code;
            this.description = description;
            this.url = url;
        }

        /**
         * Get Error object
         *
         * @param in Parcel object
         */
        public Error(Parcel in) {
            // The read order must match writeToParcel: int code, then description, then url.
            code = in.readInt();
            description = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(description);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            // 0 because the object holds no file descriptors.
            return 0;
        }

        /**
         * Create Error from Parcel
         */
        @SuppressWarnings("unused")
        public static final Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel in) {
                return new Error(in);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

    }
}
