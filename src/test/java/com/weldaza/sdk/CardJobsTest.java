package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.google.gson.JsonObject;

public class CardJobsTest extends SdkTestSupport {

    @Test
    public void payByNewCard() {
        start(payment(1, null));
        choose("Bank cards");
        fillCard(GOOD_CARD, "123");
        pay();
        done();
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultCode());
        JsonObject sale = server.received("card/sale").get(0).json();
        assertEquals(GOOD_CARD, sale.getAsJsonObject("card").get("pan").getAsString());
        assertEquals(12, sale.getAsJsonObject("card").get("month").getAsInt());
    }
}
