// Stand-in for Google Pay's wallet API (play-services-wallet, not served here). It reports the
// device ready to pay; the payment data itself only ever comes from the payment sheet.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {
    public final Wallet.WalletOptions options;

    PaymentsClient(Wallet.WalletOptions options) {
        this.options = options;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(!request.allowedPaymentMethods.isEmpty());
    }

    /**
     * Completes at once and empty: AutoResolveHelper then opens the sheet, which answers the
     * activity.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forResult(null);
    }
}
