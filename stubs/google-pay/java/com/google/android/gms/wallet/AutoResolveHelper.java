// Stand-in for Google Pay's wallet API (play-services-wallet, not served here).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    /**
     * Once the task is done, the payment sheet is opened for a result with the given request code.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(done ->
                activity.startActivityForResult(new Intent(activity, PaymentSheetActivity.class), requestCode));
    }
}
