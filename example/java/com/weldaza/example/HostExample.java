// The start: a host app's part, run under Robolectric (the host here) against the stand-in payment
// server of stubs/server. It builds the intent for a sample payment, points the SDK at the stand-in,
// listens for the result broadcast, starts ECMPActivity for a result, prints what the first screen
// offers, and, once the user has left the screen, the result code and extras.
package com.weldaza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldaza.sdk.ECMPActivity;
import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.R;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.stub.PaymentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public static final int PAY_REQUEST = 7;

    @Test
    public void run() throws Exception {
        try (PaymentServer server = PaymentServer.start()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    System.out.println("Broadcast " + intent.getAction() + ": " + intent.getExtras());
                }
            }, new IntentFilter(ECMPActivity.ECMP_CALLBACK), Context.RECEIVER_NOT_EXPORTED);

            ECMPPaymentInfo info = new ECMPPaymentInfo(1, "example-" + System.currentTimeMillis(), 1000, "USD",
                    "Sample order", "customer-1", "US");
            info.setSignature(server.sign(info.getProjectId(), info.getParamsForSignature()));
            ECMPActivity sdk = start(host, server, ECMPActivity.buildIntent(host, info));

            waitFor(() -> sdk.isFinishing() || offers(sdk) != null);
            System.out.println("The first screen offers: " + offers(sdk));

            // The user leaves the screen.
            sdk.onBackPressed();
            waitFor(sdk::isFinishing);
            shadowOf(host).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
            System.out.println("Result code " + shadowOf(sdk).getResultCode() + ", extras "
                    + (shadowOf(sdk).getResultIntent() == null ? null : shadowOf(sdk).getResultIntent().getExtras()));
        }
    }

    /**
     * Starts the SDK's intent for a result the way a host does, pointed at the stand-in server.
     */
    public static ECMPActivity start(Activity host, PaymentServer server, Intent intent) {
        intent.putExtra("URL_EXTRA", server.apiUrl());
        intent.putExtra("SOCKET_EXTRA", server.socketUrl());
        host.startActivityForResult(intent, PAY_REQUEST);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        return server.holdingAnswers(() -> Robolectric.buildActivity(ECMPActivity.class, started).setup().get());
    }

    /**
     * The payment methods the selection screen lists, or null while it is not shown.
     */
    public static List<String> offers(Activity sdk) {
        ListView list = sdk.findViewById(R.id.listViewPaymentMethods);
        if (list == null || list.getAdapter() == null) return null;
        List<String> offers = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            offers.add(((SDKSupportedPaymentMethod) adapter.getItem(i)).getPaymentMethod().getName());
        }
        return offers;
    }

    /**
     * Runs the main thread until the condition holds, for at most 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        // The main thread's clock runs only as far as it is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
