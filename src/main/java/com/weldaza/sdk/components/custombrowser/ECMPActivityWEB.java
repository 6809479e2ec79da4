/*
 * Opens one page in a WebView with JavaScript on, and colors the header, close icon, title and
 * status bar from the current ThemeManager theme. The URL comes from the "url" extra when the
 * intent carries any extras. Otherwise TranslationsManager looks it up under the privacy policy
 * key. The close button finishes the activity.
 */
package com.weldaza.sdk.components.custombrowser;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;

public class ECMPActivityWEB extends AppCompatActivity {

    /**
     * A translation key, not a URL itself; the text looked up for it is loaded when the intent has
     * no extras.
     */
    private final String PRIVACY_POLICY_URL = "privacy_policy_url";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecmp_activity_web);
        findViewById(R.id.buttonClose).setOnClickListener(v -> {
            finish();
        });
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Any extras at all select this branch, and whatever is stored under "url" is what gets
        // loaded.
        if (getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("url");
            webView.loadUrl(url);
        } else {
            webView.loadUrl(TranslationsManager.getText(PRIVACY_POLICY_URL, getApplicationContext()));
        }

        View header = findViewById(R.id.header);
        // Each themed view is null-checked before coloring, so a layout without it still opens.
        if(header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar color.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }

        ImageView buttonClose = findViewById(R.id.buttonClose);
        if(buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }

        TextView textViewTitle = findViewById(R.id.textViewTitle);
        if(textViewTitle != null) {
            textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }

    }
}
