/*
 * Parent for no-redirect method requests; adds no fields and only forwards the type and path to
 * APSBase.
 */
package com.weldaza.sdk.entities.aps.noredirect;

import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;

public class NoRedirectAPSBase extends APSBase {

    public NoRedirectAPSBase(TypeMethod type, String url) {
        super(type, url);
    }

}
