// Stand-in for Google Pay's payment sheet (play-services-wallet, not served here). No payment
// service runs here, so the sheet always answers unpaid: the user cancelled.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.os.Bundle;

public class PaymentSheetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
