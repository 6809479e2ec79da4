// Stand-in for Google Pay's wallet API (play-services-wallet, not served here): the payment data
// a sheet hands back, kept as its JSON.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    /** Where a sheet puts the payment data JSON in its result. */
    public static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
