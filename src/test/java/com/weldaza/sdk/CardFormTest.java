/*
 * Drives the card entry form in Robolectric against the SdkTestSupport test server: each test
 * opens the form, types into its fields, and checks error labels, the Pay button and what reaches
 * the server. openCardForm forces the card method so the form opens without the method list,
 * payAccepted reads acceptance off the loading overlay, and key with find locates the custom
 * keyboard's buttons by their labels.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.card.payment.CreditCard;

public class CardFormTest extends SdkTestSupport {

    /**
     * Forcing the card method skips the method list; the wait on the PAN field keeps later typing
     * from running before the form exists.
     */
    private void openCardForm() {
        ECMPPaymentInfo info = payment(1, null);
        info.setForcePaymentMethod("card");
        start(info);
        waitForView(R.id.editTextPan);
    }

    /** Presses Pay and tells whether the button took the press. */
    private boolean payAccepted() {
        pay();
        // A refused press leaves the loading overlay hidden, so its visibility right after pay()
        // is taken as acceptance.
        return view(R.id.layoutLoading).getVisibility() == View.VISIBLE;
    }

    /**
     * Error labels are read after focus leaves a field, so tests clear focus before checking them.
     */
    private void blur(int id) {
        view(id).clearFocus();
        waitFor(() -> true);
    }

    @Test
    public void payIsEnabledOnlyWhenEveryFieldIsValid() {
        openCardForm();
        // By the Luhn rule, 4111111111111111 sums to 30 (8 for the doubled 4, 14 for seven doubled
        // 1s, 8 for eight plain 1s); raising the last digit to 2 gives 31, which fails. The field
        // also shows the digits in groups of four.
        type(R.id.editTextPan, "4111111111111112");
        blur(R.id.editTextPan);
        assertEquals("4111 1111 1111 1112", text(view(R.id.editTextPan)));
        assertEquals("the Luhn checksum fails", View.VISIBLE, view(R.id.textViewErrorPan).getVisibility());

        type(R.id.editTextPan, GOOD_CARD);
        blur(R.id.editTextPan);
        assertEquals(View.INVISIBLE, view(R.id.textViewErrorPan).getVisibility());
        // Every card type the server names is known, Forbrugsforeningen too.
        type(R.id.editTextPan, "6007220000000004");
        blur(R.id.editTextPan);
        assertEquals(View.INVISIBLE, view(R.id.textViewErrorPan).getVisibility());
        type(R.id.editTextPan, GOOD_CARD);
        type(R.id.editTextHolder, "ANN LEE");
        type(R.id.editTextCVV, "123");
        // PAN, holder and CVV are all filled, so the missing expiry alone keeps Pay refused.
        assertTrue("no expiry yet", !payAccepted());

        pickExpiry("07", "2030");
        assertEquals("07/30", text(view(R.id.textViewDate)));
        type(R.id.editTextCVV, "12");
        assertTrue("a Visa CVV has three digits", !payAccepted());

        // An Amex number asks for four.
        type(R.id.editTextPan, "378282246310005");
        // For this Amex number a three-digit CVV is refused and four digits are accepted.
        type(R.id.editTextCVV, "123");
        assertTrue(!payAccepted());
        type(R.id.editTextCVV, "1234");
        assertTrue(payAccepted());
        waitFor(() -> server.received("card/sale").size() == 1);
        // The sale body carries the PAN without the spaces the field displays.
        assertEquals("378282246310005", server.received("card/sale").get(0).json().getAsJsonObject("card").get("pan").getAsString());
    }

    @Test
    public void expiryPickerWaitsForADateItLists() {
        ECMPPaymentInfo info = payment(1, null);
        info.setForcePaymentMethod("card");
        info.setLanguageCode("ru");
        start(info);
        // A scanned expiry beyond the picker's years leaves the picker on its placeholders, here
        // in Russian.
        click(R.id.imageViewCamera);
        // The scan activity's result is handed back by hand; year 2099 is the expiry the picker
        // cannot list.
        ShadowActivity.IntentForResult scan = shadowOf(sdk).getNextStartedActivityForResult();
        shadowOf(sdk).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("io.card.payment.scanResult", new CreditCard(GOOD_CARD, 12, 2099, "", "", "")));
        click(R.id.textViewDate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Год", ((NumberPicker) dialog.findViewById(R.id.yearPicker)).getDisplayedValues()[0]);
        // Confirm stays disabled while the picker rests on its placeholders.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void keyboardTypesIntoRegisteredField() {
        openCardForm();
        EditText pan = view(R.id.editTextPan);
        pan.requestFocus();
        // Focusing the PAN field is what brings up the custom keyboard.
        waitFor(() -> view(R.id.customKeyboardView).getVisibility() == View.VISIBLE);
        key("4").performClick();
        key("2").performClick();
        assertEquals("42", text(pan));
        // The erase key drops the last character: "42" becomes "4".
        key("\u232B").performClick();
        assertEquals("4", text(pan));
        // Next moves focus from the PAN field straight to the CVV field.
        key("Next").performClick();
        assertTrue(view(R.id.editTextCVV).hasFocus());
        key("9").performClick();
        assertEquals("9", text(view(R.id.editTextCVV)));
    }

    /**
     * Fails the test at once when no key has the label, instead of failing later on a null.
     */
    private Button key(String label) {
        Button key = find(view(R.id.customKeyboardView), label);
        if (key == null) throw new AssertionError("No key " + label);
        return key;
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the label
     * exactly; null when no branch has one.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
