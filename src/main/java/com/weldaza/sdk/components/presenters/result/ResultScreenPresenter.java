/*
 * Contract for a result screen presenter. `present` builds the screen from a `ResultInfo` and the
 * payment data, and reports completion through `PaymentResultCallbacks`. Configuration changes and
 * permission results are passed in through `onConfigurationChange` and `onPermissionResult`, and
 * visibility is tracked with `isPresenting` and `changeStatePresenting`.
 */
package com.weldaza.sdk.components.presenters.result;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

public interface ResultScreenPresenter {

    void present(Activity activity, ResultInfo resultInfo, boolean isTryAgainAvailable, ECMPPaymentInfo.ActionType action, SDKSupportedPaymentMethod paymentmethod, PaymentEntity paymentEntity, PaymentResultCallbacks callback);
    boolean isPresenting();
    void changeStatePresenting();
    void onConfigurationChange(Configuration configuration);
    void onPermissionResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults);

}
