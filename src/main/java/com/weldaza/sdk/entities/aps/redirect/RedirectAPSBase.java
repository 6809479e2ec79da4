/*
 * Parent for redirect method requests; adds no fields and only forwards the type and path to
 * APSBase.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;

public class RedirectAPSBase extends APSBase {

    public RedirectAPSBase(TypeMethod type, String url) {
        super(type, url);
    }

}
