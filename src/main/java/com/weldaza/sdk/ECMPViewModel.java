/*
 * Keeps the state of one payment session in an AndroidX ViewModel, so it survives configuration
 * changes of the screen that owns it. Fields have package-private access and no accessors, so only
 * code in com.weldaza.sdk can read or write them directly. Field arrays and lists start empty
 * rather than null, while presenters and views start null until something creates them.
 */
package com.weldaza.sdk;

import androidx.lifecycle.ViewModel;

import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.presenters.additionalfields.AdditionalFieldsPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.aps.AlipayPaymentFlowView;
import com.weldaza.sdk.components.presenters.ppweb.PaymentPageWebView;
import com.weldaza.sdk.components.presenters.result.ResultScreenPresenter;
import com.weldaza.sdk.components.presenters.selection.BanksTypePresenter;
import com.weldaza.sdk.components.presenters.selection.SelectionTypePresenter;
import com.weldaza.sdk.entities.init.LogoCardType;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.init.SecureLogo;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.Collections;
import java.util.List;

public class ECMPViewModel extends ViewModel{
    String paymentID;
    String sid;
    ECMPPaymentInfo paymentData;
    String token;
    boolean tryAgainAvailable;
    String apiUrl;
    String socketUrl;
    String resultError;
    /**
     * Flow flags all start false for a new session.
     */
    boolean isClarification = false;
    boolean isShowResultScreen = false;
    boolean isRecovery = false;
    String accountNumber;
    /**
     * Empty arrays let code loop over the fields without null checks.
     */
    ECMPAdditionalField[] additionalFields = new ECMPAdditionalField[0];
    ECMPAdditionalField[] clarificationFields = new ECMPAdditionalField[0];

    LogoCardType[] logoCardTypes;
    SecureLogo[] secureLogo;

    SelectionTypePresenter selectionTypePresenter = null;

    PaymentTypePresenterInterface paymentTypePresenter = null;
    /**
     * Collections.emptyList is immutable, so code must assign a new list here instead of adding to
     * this one.
     */
    List<SavedAccountEntity> savedAccounts = Collections.emptyList();
    SavedAccountEntity selectedAccount = null;
    ResultScreenPresenter resultPresenter = null;
    AdditionalFieldsPresenter additionalFieldsPresenter = null;

    List<SDKSupportedPaymentMethod> paymentMethods = Collections.emptyList();
    /**
     * UNKNOWN marks that no payment method type has been chosen yet.
     */
    SDKSupportedPaymentMethod.TypeMethod paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;

    PaymentEntity paymentEntity = null;
    AlipayPaymentFlowView alipayPaymentFlowView = null;
    BanksTypePresenter bankSelectionPresenter = null;
    PaymentPageWebView paymentPageWebView = null;

    public ECMPViewModel() {
    }
}
