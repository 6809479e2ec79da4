/*
 * Supplies a default payment-type presenter on top of PresenterWithPaymentProcessing. It records
 * the activity and marks itself presenting, keeps the 3-D Secure and cascading flags that
 * startCheckingResult passes to startCheckSocket, and refuses back presses while inProgress is
 * set. Several hooks are empty for subclasses to fill. presentPaymentUI must run first, because
 * screenshot blocking needs the activity.
 */
package com.weldaza.sdk.components.presenters;

import android.view.WindowManager;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;

public class PaymentTypePresenterBase extends PresenterWithPaymentProcessing implements PaymentTypePresenterInterface {
    private boolean isPresenting = false;
    private boolean is3dsShow = false;
    private boolean isWasCascading = false;

    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject) {
        this.activity = setupObject.getActivity();

        this.setIsPresenting(true);
        // FLAG_SECURE blocks screenshots of the window. The activity is assigned first because
        // disableScreenShots does nothing when it is null.
        disableScreenShots(true);
    }

    @Override
    public boolean canProceedBackPress() {
        return !inProgress;
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void setIsPresenting(boolean isPresenting) {
        this.isPresenting = isPresenting;
    }

    @Override
    public boolean is3dsShow() {
        return false;
    }

    @Override
    public boolean isWasCascading() {
        return isWasCascading;
    }

    @Override
    public void setIs3dsShow(boolean is3dsShow) {
        this.is3dsShow = is3dsShow;
    }

    @Override
    public void setIsWasCascading(boolean isWasCascading) {
        this.isWasCascading = isWasCascading;
    }

    @Override
    public void startCheckingResult() {
        // isBigcFlow comes from the parent class.
        startCheckSocket(is3dsShow, this.isBigcFlow, isWasCascading);
    }

    @Override
    public void submitClarification(ECMPAdditionalField[] fields) {
        // Only marks progress, which makes canProceedBackPress return false; the fields are not
        // sent here.
        this.inProgress = true;
    }

    @Override
    public void onCascadeProceed() {
        // Clears the 3-D Secure flag, so a later startCheckingResult passes false.
        is3dsShow = false;
    }

    @Override
    public void setupRecognizedFields(String panRecognized, int monthRecognized, int yearRecognized) {
    }

    @Override
    public void proceedWithPayment() {

    }


    @Override
    public void cancel() {
        cancelStatus();
    }

    private void disableScreenShots(boolean disable) {
        // Before presentPaymentUI there is no window to change, so the call does nothing.
        if (this.activity == null) return;

        if (disable) {
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
