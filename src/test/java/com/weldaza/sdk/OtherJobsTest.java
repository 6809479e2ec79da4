/*
 * Runs whole payment flows for the methods other than a plain card sale, and also checks
 * signature, theme and language handling, through the helpers of SdkTestSupport. Each test starts
 * the SDK with a signed payment against a fresh server and acts as the user on its screens. It
 * then checks the result code and the request bodies the server received, read back with last.
 * Redirect methods finish by posting to the server's completion page. The payment page and payment
 * sheet tests instead feed the SDK the bridge events and activity results the platform would
 * deliver.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaza.example.HostExample;
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentSheetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.FutureTask;

import okhttp3.FormBody;

public class OtherJobsTest extends SdkTestSupport {


    /**
     * Forcing one method makes the SDK open it without the method list; each call uses a fresh
     * payment id from payment.
     */
    private ECMPPaymentInfo forced(String method) {
        ECMPPaymentInfo info = payment(1, null);
        info.setForcePaymentMethod(method);
        return info;
    }

    /** Pays on the APS page the SDK opens, as its user, and waits for the result screen. */
    private void completeOnPage(ECMPPaymentInfo info) {
        // The completion path is built from the project id and payment id; for project 1 and
        // payment pay-3 it is redirect/1:pay-3/complete under the server base.
        String page = server.baseUrl() + "redirect/" + info.getProjectId() + ":" + info.getPaymentId() + "/complete";
        // The post is repeated inside waitFor until the answer contains the success text, and only
        // then does the test move to the result screen.
        waitFor(() -> post(page, new FormBody.Builder().add("result", "success").build()).contains("Payment success"));
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
    }

    @Test
    public void clarifiesPayment() {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(CLARIFIED_CARD, "123");
        pay();
        // After pay, the clarification card leads to an extra form shown in the additional fields
        // container.
        waitForView(R.id.additionalButtonContainer);
        // The first field asked for is the postal code, whose title carries a trailing asterisk.
        assertEquals("Postal code*", text(fieldElements().get(0).textViewTitle));
        // submitFields types the VALID_INPUT values, so the clarification request must carry that
        // map's postal code and street address under the avs_data keys checked below.
        submitFields();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject fields = last("clarification").getAsJsonObject("fields");
        assertEquals("12345", fields.get("avs_data.avs_post_code").getAsString());
        assertEquals("1 Main St", fields.get("avs_data.avs_street_address").getAsString());
    }

    @Test
    public void sendsAdditionalFields() {
        // Project 2 asks for an email and a date of birth before a card payment.
        ECMPPaymentInfo info = payment(2, null);
        // The host supplies the email up front, so its field arrives filled and submitFields
        // leaves it alone, since it types only into empty fields.
        info.setECMPAdditionalFields(new ECMPAdditionalField[]{
                new ECMPAdditionalField(AdditionalFieldType.customer_email, "host@example.com")});
        start(info);
        fillCard(GOOD_CARD, "123");
        pay();
        waitForView(R.id.additionalButtonContainer);
        List<ECMPAdditionalFieldElement> elements = fieldElements();
        assertEquals("host@example.com", text(elements.get(0).editText));
        // Eight digits typed one by one come back with dashes after the second and fourth digit,
        // both on screen and in the field's value, which the sale then sends as day_of_birth.
        typeKeys(elements.get(1).editText, "01011990");
        assertEquals("01-01-1990", text(elements.get(1).editText));
        assertEquals("01-01-1990", elements.get(1).getField().getValue());
        submitFields();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        // Both the host's email and the formatted date must reach the card sale inside the
        // customer object.
        JsonObject customer = last("card/sale").getAsJsonObject("customer");
        assertEquals("host@example.com", customer.get("email").getAsString());
        assertEquals("01-01-1990", customer.get("day_of_birth").getAsString());
    }

    @Test
    public void paysByRedirectMethods() {
        // Each pair is a forced method code and the endpoint whose sale that method must produce.
        String[][] methods = {
                {"qiwi", "aps/qiwi/sale"}, {"neteller-wallet", "aps/neteller/sale"}, {"skrill-wallet", "aps/skrill-wallet/sale"},
                {"doku", "aps/doku/sale"}, {"yandexMoney", "aps/yandex-money/sale"}, {"webmoney-light", "aps/webmoney-light/sale"},
                {"boost", "aps/boost/sale"}, {"mcash", "aps/mcash/sale"}, {"online-malaysian-banks", "banks/malaysian/sale"}};
        for (String[] method : methods) {
            ECMPPaymentInfo info = forced(method[0]);
            start(info);
            // A single method opens at once; its fields come first when it has any.
            waitFor(() -> view(R.id.additionalButtonContainer) != null || view(R.id.webView) != null);
            // Only methods that show fields get them filled; the others go straight on to the web
            // page.
            if (view(R.id.additionalButtonContainer) != null) submitFields();
            completeOnPage(info);
            // Each endpoint must hold exactly one sale after its method's run, and the method code
            // in the message names the one that failed.
            assertEquals(method[0], 1, server.received(method[1]).size());
        }
        // The account number is VALID_INPUT's value for the qiwi field type, which shows the typed
        // field reached the sale.
        assertEquals("79001234567", last("aps/qiwi/sale").getAsJsonObject("account").get("number").getAsString());
        // The only Malaysian bank is the one paid through.
        assertEquals(201, last("banks/malaysian/sale").getAsJsonObject("account").get("bank_id").getAsInt());
    }

    @Test
    public void paysByAlipay() {
        ECMPPaymentInfo info = forced("alipay");
        start(info);
        // This method shows its own pay button before any fields appear.
        click(R.id.alipay_buttonPay);
        submitFields();
        completeOnPage(info);
        // The names sent are VALID_INPUT's first and last name entries.
        JsonObject customer = last("aps/alipay/sale").getAsJsonObject("customer");
        assertEquals("Ann", customer.get("first_name").getAsString());
        assertEquals("Lee", customer.get("last_name").getAsString());
    }

    @Test
    public void paysThroughChosenThaiBank() {
        ECMPPaymentInfo info = forced("online-thailand-banks");
        start(info);
        // With the Thai banks forced, the list holds banks rather than payment methods, and the
        // test expects two of them.
        waitForView(R.id.listViewPaymentMethods);
        ListView banks = view(R.id.listViewPaymentMethods);
        assertEquals(2, banks.getAdapter().getCount());
        // Position 1 is clicked, so the sale's bank_id below must be that entry's id.
        banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
        submitFields();
        completeOnPage(info);
        assertEquals(102, last("banks/thailand/sale").getAsJsonObject("account").get("bank_id").getAsInt());
    }

    @Test
    public void paysByWebMoneyWithConvertedAmount() {
        start(forced("webmoney"));
        // Both the two field elements and the convert-currency request must be present before the
        // amount text is read.
        waitFor(() -> fieldElements().size() == 2 && !server.received("info/convert-currency").isEmpty());
        TextView amount = view(R.id.ecmp_tv_webmoney_convert_amount_description);
        // payment always asks for 1250 USD, and the converted amount text must end in 12.50 once
        // the conversion answer is shown.
        waitFor(() -> text(amount).endsWith("12.50"));
        // The second field is preset to WMZ, while the sale below must carry USD as purse_type.
        assertEquals("WMZ", fieldElements().get(1).getField().getValue());
        submitFields();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject account = last("aps/webmoney/sale").getAsJsonObject("account");
        assertEquals("123456789012", account.get("number").getAsString());
        assertEquals("USD", account.get("purse_type").getAsString());
    }

    @Test
    public void showsBigCVoucher() {
        start(forced("bigccash"));
        waitForView(R.id.additionalButtonContainer);
        // The customer's fields keep their order.
        assertEquals(AdditionalFieldType.customer_email, fieldElements().get(0).getField().getType());
        // Positions 0 and 3 pin the email first and the phone fourth.
        assertEquals(AdditionalFieldType.customer_phone, fieldElements().get(3).getField().getType());
        submitFields();
        // Submitting leads to a voucher screen rather than the screen with the Done button.
        waitForView(R.id.textBottomDataContainer);
        assertEquals(13, text(view(R.id.textBottomDataContainer)).length());
        // The voucher's QR and bar codes load from the server.
        waitFor(() -> ((ImageView) view(R.id.topDataContainer)).getDrawable() != null
                && ((ImageView) view(R.id.bottomDataContainer)).getDrawable() != null);
        // The voucher screen closes through its own button, and that must still report success.
        click(R.id.buttonClose);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals("Ann", last("cash/bigccash/sale").getAsJsonObject("customer").get("first_name").getAsString());
    }

    @Test
    public void paysOnWebPaymentPage() throws Exception {
        // The receiver is registered before start so no result broadcast can be missed.
        List<Intent> broadcasts = listenForResults();
        start(payment(1, null));
        choose("Neosurf");
        // Choosing this method opens the SDK's own WebView on the payment page, with the session
        // id in the query.
        WebView page = view(R.id.ecmp_wv_paymentpage);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "payment-page?sid="));
        // The page is paid, and its script tells the SDK as the page would.
        post(server.baseUrl() + "payment-page/pay", new FormBody.Builder().add("sid", url.substring(url.indexOf('=') + 1)).build());
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        // The page reaches the SDK through the JavaScript interface registered under the name
        // Android.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        Method onEvent = bridge.getClass().getMethod("onEvent", String.class);
        // Reflection refuses to invoke a public method through a class that is not public unless
        // access is forced, and the bridge's class may be such a class.
        onEvent.setAccessible(true);
        fromBridge(onEvent, bridge, "epframe.processor.submit_form_start");
        // After the form-submit event the back button must be hidden.
        assertEquals(View.GONE, view(R.id.ecmp_button_nav_back).getVisibility());
        fromBridge(onEvent, bridge, "epframe.flow.complete_success");
        click(R.id.ecmp_button_nav_close);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        // The first broadcast carries the payment data parcelled under the result key, and its
        // status must read SUCCESS.
        ECMPPaymentData data = broadcasts.get(0).getParcelableExtra(ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.getValue());
        assertEquals("SUCCESS", data.getPayment().getStatus());
    }

    /** Calls the page's bridge as the WebView does, on a thread of its own, and fails with what it meets. */
    private static void fromBridge(Method onEvent, Object bridge, String event) throws Exception {
        // WebView calls bridge methods on a background thread, so the call runs on a new thread;
        // get blocks until it ends and rethrows anything it threw, wrapped in an
        // ExecutionException.
        FutureTask<Object> call = new FutureTask<>(() -> onEvent.invoke(bridge, event));
        new Thread(call).start();
        call.get();
        // Passing through waitFor once more lets the SDK act on the event before the next step.
        waitFor(() -> true);
    }

    @Test
    public void paysByGooglePay() {
        ECMPPaymentInfo info = payment(1, null);
        // The merchant id set here must come back as google_merchant_id in the sale.
        info.setMerchantId("merchant-1");
        info.setPaymentDataRequest(PaymentDataRequest.fromJson("{\"apiVersion\":2}"));
        start(info);
        waitForView(R.id.ecmp_button_google_pay);
        click(R.id.ecmp_tap_view);
        // Tapping starts the payment sheet for a result, and the test waits until that start is
        // recorded before taking it.
        waitFor(() -> shadowOf(sdk).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sheet = shadowOf(sdk).getNextStartedActivityForResult();
        // The SDK must start the sheet with this request code.
        assertEquals(991, sheet.requestCode);
        // The stand-in's sheet answers unpaid, and the SDK stays on its screen.
        Activity unpaid = Robolectric.buildActivity(PaymentSheetActivity.class, sheet.intent).setup().get();
        // The sheet activity's own result code and intent are handed back as the system would on
        // return.
        shadowOf(sdk).receiveResult(sheet.intent, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
        waitFor(() -> true);
        // An unpaid sheet must not lead to any sale request.
        assertTrue(server.received("google-pay/sale").isEmpty());
        // Set to paid by the test: the sheet hands back a token.
        click(R.id.ecmp_tap_view);
        // The second tap starts a new sheet, taken here without waiting.
        sheet = shadowOf(sdk).getNextStartedActivityForResult();
        // RESULT_OK comes with payment data JSON as the extra, and the token inside
        // tokenizationData must be forwarded as the sale's token.
        shadowOf(sdk).receiveResult(sheet.intent, Activity.RESULT_OK, new Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA,
                "{\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"gp-token-1\"}}}"));
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject sale = last("google-pay/sale");
        assertEquals("gp-token-1", sale.get("token").getAsString());
        assertEquals("merchant-1", sale.get("google_merchant_id").getAsString());
    }

    @Test
    public void lostGooglePayStatusCheckEndsWithTheError() throws IOException {
        ECMPPaymentInfo info = payment(1, null);
        info.setMerchantId("merchant-1");
        info.setPaymentDataRequest(PaymentDataRequest.fromJson("{\"apiVersion\":2}"));
        start(info);
        click(R.id.ecmp_tap_view);
        ShadowActivity.IntentForResult sheet = shadowOf(sdk).getNextStartedActivityForResult();
        shadowOf(sdk).receiveResult(sheet.intent, Activity.RESULT_OK, new Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA,
                "{\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"gp-token-2\"}}}"));
        // The server goes away while the SDK polls the payment's status.
        waitFor(() -> !server.received("status").isEmpty());
        // Closing the server while the SDK is polling makes its next status request fail.
        server.close();
        waitFor(sdk::isFinishing);
        // The SDK must then finish on its own, with the error extra set in its result.
        assertTrue(resultIntent().hasExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
    }

    @Test
    public void signatureCoversTheSignedParameters() {
        // Built with the full constructor and no signing, so the signed string can be checked and
        // then spoiled.
        ECMPPaymentInfo info = new ECMPPaymentInfo(1, "order-20", 1000, "USD", "", "customer-20", "");
        info.setLanguageCode("en");
        // The keys appear in alphabetical order, each as key:value, joined by semicolons, with
        // hide_saved_wallets present as 0 although the test never sets it.
        assertEquals("customer_id:customer-20;hide_saved_wallets:0;language_code:en;payment_amount:1000;"
                + "payment_currency:USD;payment_id:order-20;project_id:1", info.getParamsForSignature());
        // A valid signature with x appended must be refused.
        info.setSignature(server.sign(1, info.getParamsForSignature()) + "x");
        // The intent goes straight to HostExample.start because start would overwrite the
        // signature with a valid one.
        sdk = HostExample.start(host, server, ECMPActivity.buildIntent(host, info));
        assertEquals(ECMPActivity.RESULT_FAILED, resultCode());
        // The error extra must hold exactly this bracketed text.
        assertEquals("[Wrong signature]", resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
    }

    @Test
    public void appliesHostTheme() {
        ECMPTheme theme = ECMPTheme.getDarkTheme();
        ECMPPaymentInfo info = payment(1, null);
        // The payment is signed here because start is bypassed so the theme can travel with the
        // intent.
        info.setSignature(server.sign(1, info.getParamsForSignature()));
        try {
            sdk = HostExample.start(host, server, ECMPActivity.buildIntent(host, info, theme));
            waitForView(R.id.listViewPaymentMethods);
            // The background and heading colours on screen must be the theme's.
            assertEquals(theme.modalBackgroundColor, ((ColorDrawable) view(R.id.layoutBackground).getBackground()).getColor());
            assertEquals(theme.headingTextColor, ((TextView) view(R.id.textViewHeading)).getCurrentTextColor());
        } finally {
            // ThemeManager is a singleton that outlives the test, so the default theme is restored
            // even when an assertion fails.
            ThemeManager.getInstance().setTheme(new ECMPTheme());
        }
    }

    @Test
    public void usesServerTranslationsOfTheLanguage() {
        ECMPPaymentInfo info = payment(1, null);
        // The language set on the payment info must reach the init request and select the
        // translated heading.
        info.setLanguageCode("ru");
        start(info);
        waitForView(R.id.textViewHeading);
        assertEquals("Способы оплаты", text(view(R.id.textViewHeading)));
        assertEquals("ru", server.received("init").get(0).json().get("language_code").getAsString());
    }
}
