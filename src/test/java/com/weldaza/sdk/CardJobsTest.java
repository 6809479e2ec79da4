/*
 * Runs whole payment flows end to end against the SdkTestSupport test server: each test builds an
 * ECMPPaymentInfo, starts the SDK activity, drives its screens, then checks the result code and
 * extras handed back and the JSON bodies the server received, looked up by endpoint. The flows
 * cover sale, auth, tokenize and verify; saved cards and host tokens; recurring and 3-D Secure
 * data; cascading retries; restarts of a payment already under way; hidden final pages with the
 * result broadcast; card scanning; and the information dialog and links.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.components.custombrowser.ECMPActivityWEB;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureAccountInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureCustomerInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureGiftCardInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureInfo;
import com.weldaza.sdk.threeDSecure.ECMPThreeDSecurePaymentInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import io.card.payment.CreditCard;

public class CardJobsTest extends SdkTestSupport {


    @Test
    public void payByNewCard() {
        // Sale is the default action, so the request lands on card/sale.
        start(payment(1, null));
        choose("Bank cards");
        // The card types' and the secure logos load from the server.
        waitFor(() -> loaded(view(R.id.layoutCardTypes)) && loaded(view(R.id.layoutSecureLogos)));
        fillCard(GOOD_CARD, "123");
        pay();
        waitForView(R.id.textViewSum);
        // The result screen shows the amount with two decimals and the currency code.
        assertEquals("12.50", text(view(R.id.textViewSum)));
        assertEquals("USD", text(view(R.id.textViewCurrency)));
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject sale = last("card/sale");
        assertEquals(GOOD_CARD, sale.getAsJsonObject("card").get("pan").getAsString());
        assertEquals(12, sale.getAsJsonObject("card").get("month").getAsInt());
        // Month and year in the body are numbers, not the two-digit text of the date field.
        assertEquals(2031, sale.getAsJsonObject("card").get("year").getAsInt());
        // The SDK also waits on the server's socket for the payment's callback.
        waitFor(() -> server.received("/ws").size() == 1);
    }

    @Test
    public void declinedCardEndsWithDecline() {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(DECLINED_CARD, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_DECLINE, resultCode());
        // A decline returns its own result code, and the error extra carries the server's reason.
        assertEquals("decline", resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
    }

    @Test
    public void missingPaymentIdFails() {
        // This constructor sets no payment id, so start fails at once and no init request reaches
        // the server.
        start(new ECMPPaymentInfo(1, 1250, "USD"));
        assertEquals(ECMPActivity.RESULT_FAILED, resultCode());
        assertEquals("Payment id is required", resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        assertTrue(server.received("init").isEmpty());
    }

    @Test
    public void authorizesTwoStep() {
        ECMPPaymentInfo info = payment(1, null);
        // Auth sends the card to card/auth rather than card/sale.
        info.setAction(ECMPPaymentInfo.ActionType.Auth);
        start(info);
        choose("Bank cards");
        fillCard(GOOD_CARD, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(GOOD_CARD, last("card/auth").getAsJsonObject("card").get("pan").getAsString());
    }

    @Test
    public void tokenizesCard() {
        ECMPPaymentInfo info = payment(1, "customer-3");
        info.setAction(ECMPPaymentInfo.ActionType.Tokenize);
        start(info);
        // Tokenize asks for no CVV.
        fillCard(GOOD_CARD, null);
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(1, server.received("card/tokenize").size());
        String token = resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_TOKEN);
        // The token returned to the host is the one the test server issues, whose values begin
        // with "token-".
        assertTrue(token.startsWith("token-"));
    }

    @Test
    public void tokenizeWithoutCustomerFails() {
        ECMPPaymentInfo info = payment(1, null);
        // Tokenize needs a customer id; with null the activity fails before any tokenize request.
        info.setAction(ECMPPaymentInfo.ActionType.Tokenize);
        start(info);
        assertEquals(ECMPActivity.RESULT_FAILED, resultCode());
        assertTrue(server.received("card/tokenize").isEmpty());
    }

    @Test
    public void verifiesCard() {
        ECMPPaymentInfo info = payment(1, "customer-4");
        info.setAction(ECMPPaymentInfo.ActionType.Verify);
        start(info);
        // As with Tokenize, no method is chosen before the card form is filled.
        fillCard(GOOD_CARD, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(GOOD_CARD, last("card/verify").getAsJsonObject("card").get("pan").getAsString());
    }

    @Test
    public void paysBySavedCard() {
        server.addSavedCard(1, "customer-5", GOOD_CARD, "ANN LEE", "12", "2031");
        start(payment(1, "customer-5"));
        waitForView(R.id.listViewSavedAccounts);
        RecyclerView cards = view(R.id.listViewSavedAccounts);
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        TextView number = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewItemTitle);
        // The saved card's row shows the masked number ending in its last four digits.
        assertEquals("\u2022\u2022\u2022\u2022 1111", text(number));
        // Tapping the row selects the card, after which only the CVV has to be typed.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutPaymentMethods).performClick();
        type(R.id.editTextCVV, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject card = last("card/sale-saved").getAsJsonObject("card");
        assertEquals("123", card.get("cvv").getAsString());
        // A saved-card sale sends the account id with the fresh CVV instead of a full card.
        assertTrue(card.has("id"));
    }

    @Test
    public void verifiesCardOfHostToken() {
        String token = server.addSavedCard(1, "customer-5b", GOOD_CARD, "ANN LEE", "12", "2031");
        ECMPPaymentInfo info = payment(1, "customer-5b");
        info.setAction(ECMPPaymentInfo.ActionType.Verify);
        info.setToken(token);
        start(info);
        // With a host token the activity opens straight on the CVV of that card, skipping the
        // method list.
        waitForView(R.id.editTextCVV);
        // A verification names no sum.
        assertEquals("Authorize card", text(view(R.id.buttonPay)));
        type(R.id.editTextCVV, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(token, last("card/verify").getAsJsonObject("card").get("account_token").getAsString());
    }

    @Test
    public void paysByHostToken() {
        String token = server.addSavedCard(1, "customer-6", GOOD_CARD, "ANN LEE", "12", "2031");
        ECMPPaymentInfo info = payment(1, "customer-6");
        info.setToken(token);
        info.setReceiptData("receipt-6");
        start(info);
        type(R.id.editTextCVV, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(token, last("card/sale-token").getAsJsonObject("card").get("account_token").getAsString());
        JsonObject init = server.received("init").get(0).json();
        // The token and receipt data set on the info also travel in the first init request.
        assertEquals(token, init.get("account_token").getAsString());
        assertEquals("receipt-6", init.get("receipt_data").getAsString());
    }

    @Test
    public void unknownHostTokenFails() {
        ECMPPaymentInfo info = payment(1, "customer-6b");
        info.setToken("token-unknown");
        start(info);
        assertEquals(ECMPActivity.RESULT_FAILED, resultCode());
        // A token the server does not know fails the payment, with the server's message as the
        // error extra.
        assertEquals("Saved account for token not found", resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
    }

    @Test
    public void sendsRecurringInfo() {
        ECMPPaymentInfo info = payment(1, null);
        info.setRecurrent(new ECMPRecurrentInfo("R", "01", "12", "2030", "M", null, null, null));
        start(info);
        // Recurring payments are made by card only, so the form opens at once.
        fillCard(GOOD_CARD, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject recurring = last("card/sale").getAsJsonObject("recurring");
        assertEquals("R", recurring.get("type").getAsString());
        // The recurring block keeps its fields as strings, e.g. the expiry year "2030".
        assertEquals("2030", recurring.get("expiry_year").getAsString());
    }

    @Test
    public void passesThreeDSecure() {
        ECMPPaymentInfo info = payment(1, null);
        // Counts and amounts left unset stay unset on their way to the SDK, or the signature fails.
        info.setEcmpThreeDSecureInfo(new ECMPThreeDSecureInfo()
                .setThreeDSecurePaymentInfo(new ECMPThreeDSecurePaymentInfo().setReorder("01")
                        .setGiftCard(new ECMPThreeDSecureGiftCardInfo().setCurrency("USD")))
                .setThreeDSecureCustomerInfo(new ECMPThreeDSecureCustomerInfo()
                        .setAccountInfo(new ECMPThreeDSecureAccountInfo().setAdditional("gamer-1"))));
        start(info);
        choose("Bank cards");
        fillCard(SECURE_CARD, "123");
        pay();
        passAcs();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject secure = server.received("init").get(0).json().getAsJsonObject("secure_info");
        JsonObject payment = secure.getAsJsonObject("payment_merchant_risk").getAsJsonObject("payment");
        assertEquals("01", payment.get("reorder").getAsString());
        // Comparing the whole serialized objects proves that no key beyond the one set was sent,
        // so unset counts and amounts are absent rather than zero.
        assertEquals("{\"currency\":\"USD\"}", payment.get("gift_card").toString());
        assertEquals("{\"additional\":\"gamer-1\"}", secure.getAsJsonObject("customer_account_info")
                .getAsJsonObject("customer").get("account").toString());
    }

    @Test
    public void lostStatusCheckShowsTheFailure() throws IOException {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(GOOD_CARD, "123");
        pay();
        // The server goes away while the SDK polls the payment's status.
        waitFor(() -> !server.received("status").isEmpty());
        // The latest dialog is kept so the wait below can spot the newer dialog that reports the
        // failure.
        AlertDialog expiryPicker = ShadowAlertDialog.getLatestAlertDialog();
        server.close();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != expiryPicker);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The form is no longer busy.
        assertEquals(View.GONE, view(R.id.layoutLoading).getVisibility());
        assertTrue(view(R.id.editTextPan).isEnabled());
    }

    @Test
    public void cancelledThreeDSecureCancelsPayment() {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(SECURE_CARD, "123");
        pay();
        waitFor(() -> shadowOf(sdk).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(sdk).getNextStartedActivityForResult();
        assertEquals(ECMPActivity.ACS_REQUEST_CODE, started.requestCode);
        // The ACS screen is built from the exact intent the SDK started, and its close button's
        // result is handed back under the same intent.
        Ecmp3dsActivity acs = Robolectric.buildActivity(Ecmp3dsActivity.class, started.intent).setup().get();
        acs.findViewById(R.id.buttonCloseNavigation).performClick();
        shadowOf(sdk).receiveResult(started.intent, shadowOf(acs).getResultCode(), shadowOf(acs).getResultIntent());
        // Leaving the bank's page through close ends the whole payment as cancelled.
        assertEquals(ECMPActivity.RESULT_CANCELLED, resultCode());
    }

    @Test
    public void retriesCascadingPayment() {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(CASCADING_CARD, "123");
        pay();
        waitForView(R.id.ecmp_tv_cascade_info);
        // A cascading payment puts the cascade notice on screen and relabels Pay.
        assertEquals("Try once more", text(view(R.id.buttonPay)));
        pay();
        passAcs();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        // The second press goes through the bank's page, yet the server sees one card/sale, so the
        // retry posts no new sale.
        assertEquals(1, server.received("card/sale").size());
    }

    @Test
    public void resumesCascadingPaymentWithMaskedNumber() {
        ECMPPaymentInfo info = payment(1, null);
        start(info);
        choose("Bank cards");
        fillCard(CASCADING_CARD, "123");
        pay();
        waitForView(R.id.ecmp_tv_cascade_info);
        // Finishing and starting again with the same info resumes at the cascade notice instead of
        // a fresh form.
        sdk.finish();
        start(info);
        waitForView(R.id.ecmp_tv_cascade_info);
        // The resumed form shows the first six and last four digits and masks the rest, so no full
        // number is retyped.
        assertEquals("4111 11** **** 1160", text(view(R.id.editTextPan)));
        pay();
        passAcs();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
    }

    private static boolean loaded(ViewGroup row) {
        // Counts a row as loaded once its first child, taken to be an ImageView, has a drawable.
        return row.getChildCount() > 0 && ((ImageView) row.getChildAt(0)).getDrawable() != null;
    }

    @Test
    public void removesSavedCard() {
        server.addSavedCard(1, "customer-16", GOOD_CARD, "ANN LEE", "12", "2031");
        start(payment(1, "customer-16"));
        click(R.id.changeSavedCardButton);
        RecyclerView cards = view(R.id.listViewSavedAccounts);
        // The selection icon is tapped only once it is shown, so the wait covers both the row
        // existing and the list being in edit mode.
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null
                && cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewSelection).isShown());
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewSelection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> view(R.id.savedAccountsContainer).getVisibility() == View.GONE);
        assertEquals(1, server.received("customer/account-delete").size());
        // The server no longer offers the card.
        sdk.onBackPressed();
        start(payment(1, "customer-16"));
        waitForView(R.id.listViewPaymentMethods);
        // On a new start the server lists no saved card, so the container stays hidden.
        assertEquals(View.GONE, view(R.id.savedAccountsContainer).getVisibility());
    }

    @Test
    public void showsResultOfExistingPayment() {
        ECMPPaymentInfo info = payment(1, null);
        start(info);
        choose("Bank cards");
        fillCard(GOOD_CARD, "123");
        pay();
        done();
        // Starting again with the same info only shows the result: the server still has one
        // card/sale.
        start(info);
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(1, server.received("card/sale").size());
    }

    @Test
    public void recoversPaymentAwaitingThreeDSecure() {
        ECMPPaymentInfo info = payment(1, null);
        start(info);
        choose("Bank cards");
        fillCard(SECURE_CARD, "123");
        pay();
        waitFor(() -> shadowOf(sdk).peekNextStartedActivityForResult() != null);
        // The app is closed before the bank's page is done, then the host starts the same payment again.
        sdk.finish();
        start(info);
        passAcs();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        assertEquals(1, server.received("card/sale").size());
    }

    @Test
    public void triesAgainWithAnotherCard() {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(TRY_AGAIN_CARD, "123");
        pay();
        // buttonRetry appears after the server's try-again answer.
        click(R.id.buttonRetry);
        // Try again offers card payment only.
        waitForView(R.id.listViewPaymentMethods);
        // A missing list would count as zero and fail the assertion.
        assertEquals(1, view(R.id.listViewPaymentMethods) == null ? 0 : ((android.widget.ListView) view(R.id.listViewPaymentMethods)).getAdapter().getCount());
        choose("Bank cards");
        fillCard(GOOD_CARD, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        // Both the failed attempt and the new card's payment reach card/sale.
        assertEquals(2, server.received("card/sale").size());
    }

    @Test
    public void hiddenFinalPagesAndResultBroadcast() {
        List<Intent> broadcasts = listenForResults();

        ECMPPaymentInfo info = payment(1, null);
        // On a Turkish device too, where "i" upper-cases to a dotted capital.
        Locale locale = Locale.getDefault();
        // The default locale is Turkish only while the mode string is added, and is restored
        // before start so the rest of the test runs under the usual locale.
        Locale.setDefault(new Locale("tr", "TR"));
        info.addEcmpScreenDisplayMode("hide_success_final_page");
        Locale.setDefault(locale);
        start(info);
        choose("Bank cards");
        fillCard(GOOD_CARD, "123");
        pay();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        // With the success page hidden the activity ends without its done button, so done() is not
        // called.
        assertNull(sdk.findViewById(R.id.buttonDone));
        // The broadcast carries the payment data under the callback type's key, with the status
        // and the payment id from the info.
        ECMPPaymentData data = broadcasts.get(0).getParcelableExtra(ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.getValue());
        assertEquals("SUCCESS", data.getPayment().getStatus());
        assertEquals(info.getPaymentId(), data.getPayment().getId());
        // The result goes to the host app alone.
        assertEquals(host.getPackageName(), broadcasts.get(0).getPackage());

        ECMPPaymentInfo declined = payment(1, null);
        // The enum form of the mode hides the decline page the same way.
        declined.addEcmpScreenDisplayMode(ECMPScreenDisplayMode.HIDE_DECLINE_FINAL_PAGE);
        start(declined);
        choose("Bank cards");
        fillCard(DECLINED_CARD, "123");
        pay();
        assertEquals(ECMPActivity.RESULT_DECLINE, resultCode());
        assertNull(sdk.findViewById(R.id.buttonDone));
    }

    @Test
    public void fillsCardFromScan() {
        start(payment(1, null));
        choose("Bank cards");
        click(R.id.imageViewCamera);
        ShadowActivity.IntentForResult scan = shadowOf(sdk).getNextStartedActivityForResult();
        assertEquals(ECMPActivity.CARD_SCAN_REQUEST_CODE, scan.requestCode);
        // The camera button starts the card.io scanner for a result under the SDK's request code.
        assertEquals("io.card.payment.CardIOActivity", scan.intent.getComponent().getClassName());
        shadowOf(sdk).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("io.card.payment.scanResult", new CreditCard(GOOD_CARD, 12, 2031, "", "", "")));
        waitFor(() -> true);
        assertEquals("4111 1111 1111 1111", text(view(R.id.editTextPan)));
        // Scanned month 12 and year 2031 fill the date as "12/31"; the holder and CVV still have
        // to be typed.
        assertEquals("12/31", text(view(R.id.textViewDate)));
        type(R.id.editTextHolder, "ANN LEE");
        type(R.id.editTextCVV, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
    }

    @Test
    public void showsPaymentInformationAndLinks() {
        start(payment(1, "customer-24"));
        choose("Bank cards");
        click(R.id.paymentInformationButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.paymentInformationItems);
        waitFor(() -> items.getChildCount() > 0);
        // The first row of the information dialog shows amount and currency together.
        assertEquals("12.50 USD", text(items.getChildAt(0).findViewById(R.id.valuePaymentInfo)));
        dialog.dismiss();

        TextView privacy = view(R.id.textViewPrivacyPolicy);
        assertEquals("Read our privacy policy.", text(privacy));
        ((Spannable) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent web = shadowOf(sdk).getNextStartedActivity();
        // The browser gets the policy address, the server's base URL plus "privacy", as its "url"
        // extra and loads that same address.
        assertEquals(server.baseUrl() + "privacy", web.getStringExtra("url"));
        ECMPActivityWEB page = Robolectric.buildActivity(ECMPActivityWEB.class, web).setup().get();
        assertEquals(server.baseUrl() + "privacy", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.buttonClose).performClick();
        assertTrue(page.isFinishing());
        // For this customer the saved account data text is filled in.
        assertFalse(text(view(R.id.textViewSavedAccountData)).isEmpty());
    }
}
