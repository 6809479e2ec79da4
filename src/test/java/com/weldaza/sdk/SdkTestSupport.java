/*
 * Base class for the flow tests. Each test gets a new payment server and host activity, and the
 * helpers start the SDK with a signed payment and then act on its screens by view id. Most actions
 * end in waitFor so the SDK's pending work can run before the next step, and reads such as
 * resultCode wait for the SDK to finish first. submitFields takes its input from VALID_INPUT, and
 * tests check what the server received through last. passAcs and post reach the server over HTTP
 * the way a bank page or browser form would.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weldaza.example.HostExample;
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType;
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;
import com.weldaza.stub.PaymentServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs the SDK the way a host app does, against a fresh stand-in server per test, and acts as the
 * user on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    /**
     * Card numbers the tests type; each name marks the outcome that the tests using it expect.
     */
    protected static final String GOOD_CARD = "4111111111111111";
    protected static final String DECLINED_CARD = "4111111111111129";
    protected static final String SECURE_CARD = "4111111111111137";
    protected static final String CLARIFIED_CARD = "4111111111111152";
    protected static final String CASCADING_CARD = "4111111111111160";
    protected static final String TRY_AGAIN_CARD = "4111111111111178";
    /**
     * Static, so payment ids stay distinct across all tests run in the same JVM.
     */
    private static int ids;

    protected PaymentServer server;
    protected Activity host;
    protected ECMPActivity sdk;

    @Before
    public void startServer() throws IOException {
        // A new server per test keeps one test's received requests out of another's received and
        // last checks.
        server = PaymentServer.start();
        // The host activity starts the SDK and receives its results and broadcasts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws IOException {
        // Runs even when the test fails, so the server is always closed.
        server.close();
    }

    protected static ECMPPaymentInfo payment(int projectId, String customerId) {
        // Each call takes the next counter value, so the first payment in a run is pay-1 and the
        // second pay-2, each for 1250 USD.
        return new ECMPPaymentInfo(projectId, "pay-" + (++ids), 1250, "USD", "Order", customerId, "US");
    }

    /**
     * Signs the payment as the host's backend would and starts the SDK with it. The intent reaches
     * the SDK through a parcel, as the system hands it over.
     */
    protected ECMPActivity start(ECMPPaymentInfo info) {
        // The signed string is read from the info at this moment, so every setter the test applies
        // must come before start.
        info.setSignature(server.sign(info.getProjectId(), info.getParamsForSignature()));
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back puts the extras through parcelling,
        // as when the system delivers an intent.
        ECMPActivity.buildIntent(host, info).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras hold SDK types such as the payment info, which need the SDK's class loader to
        // be rebuilt from the parcel.
        delivered.setExtrasClassLoader(ECMPActivity.class.getClassLoader());
        sdk = HostExample.start(host, server, delivered);
        return sdk;
    }

    protected static void waitFor(BooleanSupplier condition) {
        try {
            // An interrupt is rethrown as an AssertionError, so callers and lambdas need no throws
            // clause.
            HostExample.waitFor(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends View> T view(int id) {
        // Returns null while the current screen has no view with that id; the cast to T is
        // unchecked.
        return sdk.findViewById(id);
    }

    protected void waitForView(int id) {
        // Finishing also ends the wait, so a flow that ends early fails at once below, with the
        // result code and extras in the message, instead of waiting for a view that will not come.
        waitFor(() -> sdk.isFinishing() || view(id) != null && view(id).isShown());
        assertNotNull("view " + sdk.getResources().getResourceEntryName(id) + ", result " + shadowOf(sdk).getResultCode()
                + " " + (resultIntent() == null ? "" : resultIntent().getExtras()), view(id));
    }

    protected void click(int id) {
        waitForView(id);
        view(id).performClick();
        // An already-true condition still takes one pass through HostExample.waitFor, giving the
        // SDK its turn to handle the click.
        waitFor(() -> true);
    }

    /** Picks the method with this name on the selection screen. */
    protected void choose(String name) {
        waitForView(R.id.listViewPaymentMethods);
        ListView list = view(R.id.listViewPaymentMethods);
        // The name's position in the offers list is used as both the adapter position and the item
        // id, so the two lists must be in the same order.
        int i = HostExample.offers(sdk).indexOf(name);
        if (i < 0) throw new AssertionError("No method " + name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitFor(() -> true);
    }

    protected void type(int id, String text) {
        waitForView(id);
        EditText field = view(id);
        // The field is focused and cleared first so the keys land in an empty field, as a user's
        // would.
        field.requestFocus();
        field.getText().clear();
        typeKeys(field, text);
    }

    /** Types one character at a time, as a keyboard does. */
    protected static void typeKeys(EditText field, String text) {
        // Each character is inserted at the cursor, so text watchers that reformat the field run
        // after every key, as with the dashed date field in sendsAdditionalFields.
        for (char key : text.toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(key));
    }

    /** Fills the card form as the user does; the expiry goes through the picker. No CVV: null. */
    protected void fillCard(String pan, String cvv) {
        type(R.id.editTextPan, pan);
        type(R.id.editTextHolder, "ANN LEE");
        pickExpiry("12", "2031");
        // A null CVV leaves that field untouched.
        if (cvv != null) type(R.id.editTextCVV, cvv);
    }

    protected void pickExpiry(String month, String year) {
        click(R.id.textViewDate);
        // The latest dialog is the one the date view just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.monthPicker), month);
        choose(dialog.findViewById(R.id.yearPicker), year);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissing after the positive button closes the dialog even if its handler leaves it
        // open.
        dialog.dismiss();
        waitFor(() -> true);
    }

    private static void choose(NumberPicker picker, String value) {
        String[] values = picker.getDisplayedValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                // The index in the displayed values is used as the picker value, which matches
                // only when the picker's minimum is 0.
                int old = picker.getValue();
                picker.setValue(i);
                // setValue does not notify the change listener, so the listener is called by hand
                // with the old and new values.
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, i);
                return;
            }
        }
        // Reached only when no displayed value equals the one asked for.
        throw new AssertionError("No " + value);
    }

    protected void pay() {
        // Unlike waitForView, this wait does not stop when the SDK finishes.
        waitFor(() -> view(R.id.buttonPay) != null && view(R.id.buttonPay).isShown());
        view(R.id.buttonPay).performClick();
        waitFor(() -> true);
    }

    /** Waits for the result screen and presses Done. */
    protected void done() {
        click(R.id.buttonDone);
        // After Done the SDK must finish, so resultCode reads the final code.
        waitFor(sdk::isFinishing);
    }

    protected int resultCode() {
        // Waiting for finishing means the code read is the last one set before the screen ended.
        waitFor(sdk::isFinishing);
        return shadowOf(sdk).getResultCode();
    }

    protected Intent resultIntent() {
        // May be null when no result intent has been set, which waitForView allows for.
        return shadowOf(sdk).getResultIntent();
    }

    /** Valid input for each kind of field the jobs ask for. */
    protected static final Map<AdditionalFieldType, String> VALID_INPUT = new EnumMap<>(AdditionalFieldType.class);

    static {
        // Field types missing from this map get no input from submitFields.
        VALID_INPUT.put(AdditionalFieldType.customer_email, "ann@example.com");
        VALID_INPUT.put(AdditionalFieldType.customer_first_name, "Ann");
        VALID_INPUT.put(AdditionalFieldType.customer_last_name, "Lee");
        VALID_INPUT.put(AdditionalFieldType.customer_phone, "60123456789");
        VALID_INPUT.put(AdditionalFieldType.qiwi_account_number, "79001234567");
        VALID_INPUT.put(AdditionalFieldType.neteller_account_number, "ann@example.com");
        VALID_INPUT.put(AdditionalFieldType.doku_customer_email, "ann@example.com");
        VALID_INPUT.put(AdditionalFieldType.doku_customer_first_name, "Ann");
        VALID_INPUT.put(AdditionalFieldType.customer_zip, "12345");
        VALID_INPUT.put(AdditionalFieldType.customer_address, "1 Main St");
        VALID_INPUT.put(AdditionalFieldType.webmoney_account_number, "123456789012");
    }

    /** Types valid input into the empty additional fields on screen and submits them. */
    protected void submitFields() {
        waitForView(R.id.additionalButtonContainer);
        for (ECMPAdditionalFieldElement element : fieldElements()) {
            // Only fields whose type is in VALID_INPUT and that are shown and empty get typed
            // into, so values preset by the host or the server stay as they are.
            String value = VALID_INPUT.get(element.getField().getType());
            if (value != null && element.editText.isShown() && element.editText.getText().length() == 0) {
                element.editText.requestFocus();
                typeKeys(element.editText, value);
            }
        }
        waitFor(() -> true);
        // The pay button is looked up inside the fields container, so the press reaches that
        // container's button and not another view with the same id elsewhere on screen.
        ViewGroup container = view(R.id.additionalButtonContainer);
        container.findViewById(R.id.buttonPay).performClick();
        waitFor(() -> true);
    }

    protected List<ECMPAdditionalFieldElement> fieldElements() {
        List<ECMPAdditionalFieldElement> elements = new ArrayList<>();
        // Elements are gathered depth first from the layout root, so the list follows the order of
        // the fields on screen.
        collect(view(R.id.linearLayoutMaximumWidth), elements);
        return elements;
    }

    private static void collect(View view, List<ECMPAdditionalFieldElement> out) {
        // The search stops at an element and does not go into the views inside it.
        if (view instanceof ECMPAdditionalFieldElement) {
            out.add((ECMPAdditionalFieldElement) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Acts as the bank's 3-D Secure page and as the OS: the form the SDK posts to the ACS is
     * confirmed, the page goes to the TermUrl, and the 3-D Secure screen's result returns to the SDK.
     */
    protected Ecmp3dsActivity passAcs() {
        // The SDK starts the 3-D Secure screen for a result; the test waits until that start is
        // recorded.
        waitFor(() -> shadowOf(sdk).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(sdk).getNextStartedActivityForResult();
        Intent intent = started.intent;
        // The screen is built from the same intent, so it reads the same extras the form below is
        // made from.
        Ecmp3dsActivity acs = Robolectric.buildActivity(Ecmp3dsActivity.class, intent).setup().get();
        // The form posted to the ACS URL holds the PaReq, MD and TermUrl from the intent's extras.
        String page = post(intent.getStringExtra("ACS_URL"), new FormBody.Builder()
                .add("PaReq", intent.getStringExtra("PA_REQ"))
                .add("MD", intent.getStringExtra("MD"))
                .add("TermUrl", intent.getStringExtra("POSTBACK_URL")).build());
        // The answer page carries the TermUrl as its form's action and the MD and PaRes in its
        // inputs.
        String termUrl = field(page, "action");
        // Posting those to the TermUrl gives the server the outcome before the screen is told its
        // page changed.
        post(termUrl, new FormBody.Builder().add("MD", field(page, "name='MD' value")).add("PaRes", field(page, "name='PaRes' value")).build());
        // Starting a page at the TermUrl is what makes the screen complete and finish, as
        // D3SViewTest checks.
        shadowOf((android.webkit.WebView) acs.findViewById(R.id.authenticator)).getWebViewClient()
                .onPageStarted(acs.findViewById(R.id.authenticator), termUrl, null);
        waitFor(acs::isFinishing);
        // The screen's result reaches the SDK together with the original intent, as the system
        // would deliver it on return.
        shadowOf(sdk).receiveResult(intent, shadowOf(acs).getResultCode(), shadowOf(acs).getResultIntent());
        waitFor(() -> true);
        return acs;
    }

    private static String field(String html, String attribute) {
        // Matches attribute='value' in single quotes only: with action it reads the form's action,
        // and with name='MD' value it reads that input's value.
        Matcher matcher = Pattern.compile(attribute + "='([^']*)'").matcher(html);
        if (!matcher.find()) throw new AssertionError("No " + attribute + " in " + html);
        return matcher.group(1);
    }

    /** Posts a form as a web page does, and returns the answer. */
    protected static String post(String url, FormBody form) {
        // A new client is made for each call, and try-with-resources closes the response once its
        // body is read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // I/O failures become assertion failures, so callers need not handle them.
            throw new AssertionError(e);
        }
    }

    /** The body of the last request to the endpoint. */
    protected JsonObject last(String endpoint) {
        List<PaymentServer.Received> requests = server.received(endpoint);
        // With no request to the endpoint, get throws and the test fails.
        return requests.get(requests.size() - 1).json();
    }

    /** Receives the result broadcasts as a host does. */
    protected List<Intent> listenForResults() {
        List<Intent> broadcasts = new ArrayList<>();
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        host.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents are added in arrival order, so index 0 holds the first result broadcast.
                broadcasts.add(intent);
            }
        }, new IntentFilter(ECMPActivity.ECMP_CALLBACK), Context.RECEIVER_NOT_EXPORTED);
        return broadcasts;
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }
}
