/*
 * Fits a container's width once after layout. On a layout change it posts a short delayed task
 * that measures the container in dp. In portrait, a container within the limit is stretched to
 * full width. In landscape, a container wider than the limit is shrunk to the limit and centered.
 * The container is then made visible and the listener removes itself from the view that reported
 * the change.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CustomOnLayoutChangeListener implements View.OnLayoutChangeListener {

    ViewGroup layoutMaximumWidth;
    /**
     * Screen density, used to convert between pixels and dp in both directions.
     */
    float density;
    boolean isChange;
    int maximumWidthInDP;
    private final Context context;

    public CustomOnLayoutChangeListener(ViewGroup layoutMaximumWidth, float density,
                                        int maximumWidthInDP, Context context) {
        this.layoutMaximumWidth = layoutMaximumWidth;
        this.density = density;
        this.maximumWidthInDP = maximumWidthInDP;
        this.context = context;
        this.isChange = false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {

        // The work is posted rather than run inline so the width is read after the current layout
        // pass. A Handler built here binds to the calling thread's looper.
        final Handler handler = new Handler();

        final Runnable r = () -> {
            // Example: 1080 px at density 3.0 gives 360 dp; with a 400 dp limit in portrait the
            // full-width branch applies.
            float dpWidth = layoutMaximumWidth.getWidth() / density;
            int orientation = context.getResources().getConfiguration().orientation;
            if (dpWidth <= maximumWidthInDP && orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                layoutMaximumWidth.setLayoutParams(params);
            }

            if (dpWidth > maximumWidthInDP && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(Math.round(maximumWidthInDP * density)
                        , LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                layoutMaximumWidth.setLayoutParams(params);
            }

            // Visibility is restored even when neither branch applied, for example a wide
            // container in portrait, which keeps its params.
            layoutMaximumWidth.setVisibility(View.VISIBLE);
            v.removeOnLayoutChangeListener(this);
        };

        handler.postDelayed(r, 1);
    }
}
