/*
 * Drives the 3-D Secure web view and the screen that hosts it by calling their WebViewClient by
 * hand, as page loads would. The first test records listener calls and form posts into one list so
 * their order can be compared as a whole. The other two read the result code the screen sets when
 * it finishes, once after reaching the TermUrl and once when ended early.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldaza.sdk.components.d3s.D3SSViewAuthorizationListener;
import com.weldaza.sdk.components.d3s.D3SView;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class D3SViewTest {

    @Test
    public void postsFormToAcsAndCompletesAtTermUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // postUrl is overridden so the form the view would send is recorded instead of loaded.
        D3SView view = new D3SView(activity, null) {
            @Override
            public void postUrl(String url, byte[] postData) {
                events.add("post " + url + " " + new String(postData));
            }
        };
        view.setAuthorizationListener(new D3SSViewAuthorizationListener() {
            public void onAuthorizationCompleted(String md, String paRes) { events.add("completed " + md + " " + paRes); }
            public void onAuthorizationStarted(D3SView v) { events.add("started"); }
            public void onAuthorizationWebPageLoadingProgressChanged(int progress) { }
            public void onAuthorizationWebPageLoadingError(int code, String description, String url) { events.add("error"); }
            public void onAuthorizationCompletedInStackedMode(String url) { events.add("stacked"); }
        });
        // authorize reports started and then posts the form with each value URL-encoded: the space
        // in the MD becomes +, the ampersand in the PaReq becomes %26, and the TermUrl's colon and
        // slashes become %3A and %2F.
        view.authorize("https://acs.example/auth", "md 1", "pa&req", "https://shop.example/term");
        // A page that is not the TermUrl must add no event.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://acs.example/challenge", null);
        // Reaching the TermUrl completes with MD and PaRes read from that URL's query, so the
        // completion carries md1 and signed rather than the MD first posted.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://shop.example/term?PaRes=signed&MD=md1", null);
        // A second arrival at the TermUrl must not report completion again; the expected list
        // holds a single completed entry.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://shop.example/term?PaRes=again&MD=md1", null);
        assertEquals(List.of("started",
                "post https://acs.example/auth PaReq=pa%26req&MD=md+1&TermUrl=https%3A%2F%2Fshop.example%2Fterm",
                "completed md1 signed"), events);
    }

    @Test
    public void finishedStepEndsTheScreenAsDone() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Ecmp3dsActivity acs = Robolectric.buildActivity(Ecmp3dsActivity.class, Ecmp3dsActivity.startIntent(host,
                "https://acs.example/auth", "md1", "pareq", "https://shop.example/term")).setup().get();
        // The screen's D3SView is found by its id so its client can be driven directly.
        D3SView view = acs.findViewById(R.id.authenticator);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://shop.example/term?PaRes=signed&MD=md1", null);
        // Idling the main looper lets work posted by the completion run before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(acs.isFinishing());
        // ECMPActivity reads 0 as a finished 3-D Secure step.
        assertEquals(Ecmp3dsActivity.SUCCESS_RESULT_CODE, shadowOf(acs).getResultCode());
    }

    @Test
    public void screenEndedBeforeTheBankAnswersCancels() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Ecmp3dsActivity acs = Robolectric.buildActivity(Ecmp3dsActivity.class, Ecmp3dsActivity.startIntent(host,
                "https://acs.example/auth", "md1", "pareq", "https://shop.example/term")).setup().get();
        // The system or the caller ends the screen.
        acs.finish();
        // Finishing before any TermUrl arrives must leave the cancel code rather than the success
        // code.
        assertEquals(Ecmp3dsActivity.CANCEL_RESULT_CODE, shadowOf(acs).getResultCode());
    }
}
