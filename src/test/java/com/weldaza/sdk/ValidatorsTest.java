package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.validators.ECMPBirthdayValidator;
import com.weldaza.sdk.components.validators.ECMPDateValidator;
import com.weldaza.sdk.components.validators.ECMPEmailValidator;
import com.weldaza.sdk.components.validators.ECMPNetellerAccountNumberValidator;
import com.weldaza.sdk.components.validators.ECMPPanValidator;
import com.weldaza.sdk.components.validators.ECMPValidatorInterface;
import com.weldaza.sdk.entities.status.Method;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    private static void check(ECMPValidatorInterface validator, String[] valid, String[] invalid) {
        for (String text : valid) assertTrue(text, validator.isValid(text));
        for (String text : invalid) assertFalse(text, validator.isValid(text));
    }

    @Test
    public void validatorsAcceptAndReject() {
        check(new ECMPEmailValidator(), new String[]{"ann@example.com", "a.b+c@mail.example.org"},
                new String[]{"", "ann", "ann@example", "@example.com", "ann@@example.com"});
        check(new ECMPDateValidator(), new String[]{"31-12-2000", "29-02-2024"},
                new String[]{"", "31-02-2000", "29-02-2023", "1-1-2000", "2000-12-31", "01-13-2000"});
        check(new ECMPBirthdayValidator(), new String[]{"01-01-1990"}, new String[]{"01-01-2999", "31-04-1990"});
        check(new ECMPNetellerAccountNumberValidator(), new String[]{"123456789012", "ann@example.com"},
                new String[]{"12345678901", "1234567890123", "ann"});
        check(new ECMPPanValidator(), new String[]{"4111111111111111", "4111 1111 1111 1111", "378282246310005"},
                new String[]{"4111111111111112", "411111111111", "41111111111111111111", "4111-1111-1111-1111"});
        // A field asks its validator after each key; partial text stays.
        assertEquals("ann@example.com", typed(new ECMPEmailValidator(), "ann@example.com"));
        assertEquals("ann@example.com", typed(new ECMPNetellerAccountNumberValidator(), "ann@example.com"));
        assertEquals("4111 1111 1111 1111", typed(new ECMPPanValidator(), "4111 1111 1111 1111"));
    }

    private static String typed(ECMPValidatorInterface validator, String keys) {
        Editable text = new SpannableStringBuilder();
        for (char key : keys.toCharArray()) validator.canChangeText(text.append(key));
        return text.toString();
    }

    @Test
    public void readsRedirectInfoInBothForms() {
        Gson gson = new ApiModule("http://127.0.0.1:1/v1/").getGson();
        PaymentEntity text = gson.fromJson("{\"status\":\"success\",\"payment\":{\"status\":\"awaiting redirect result\","
                + "\"redirect_info\":\"https://bank.example/pay\"}}", StatusResponse.class).getPayment();
        assertEquals("https://bank.example/pay", text.getRedirectInfo());
        assertNull(text.getRedirectInfoObject());

        PaymentEntity object = gson.fromJson("{\"payment\":{\"status\":\"processing\",\"redirect_info\":{\"url\":\"https://bank.example/pay\","
                + "\"method\":\"POST\",\"body\":{\"a\":\"1\"}}}}", StatusResponse.class).getPayment();
        assertEquals(PaymentEntity.GroupStatus.PROSESSING, object.getGroupStatus());
        assertEquals("https://bank.example/pay", object.getRedirectInfoObject().getUrl());
        assertEquals(Method.POST, object.getRedirectInfoObject().getMethod());
        assertEquals("1", object.getRedirectInfoObject().getBodyObj().get("a").getAsString());
        assertNull(object.getRedirectInfoObject().getBodyArray());

        PaymentEntity array = gson.fromJson("{\"payment\":{\"redirect_info\":{\"url\":\"u\",\"method\":\"GET\",\"body\":[1,2]}}}",
                StatusResponse.class).getPayment();
        assertEquals(2, array.getRedirectInfoObject().getBodyArray().size());
        assertNull(array.getRedirectInfoObject().getBodyObj());
    }
}
