package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void missingPaymentIdFails() {
        Intent intent = ECMPActivity.buildIntent(RuntimeEnvironment.getApplication(), new ECMPPaymentInfo(1, 100, "USD"));
        ECMPActivity activity = Robolectric.buildActivity(ECMPActivity.class, intent).setup().get();
        assertEquals(ECMPActivity.RESULT_FAILED, shadowOf(activity).getResultCode());
    }
}
