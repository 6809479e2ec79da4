/*
 * Declares the calls back from an additional-fields screen: back, close, and submitting fields
 * with a loading flag.
 */
package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.ECMPAdditionalField;

public interface AdditionalFieldsPresenterCallbacks {
	void onBackPressed();

	void onClosePressed();

	void onAdditionalFieldsSubmitPress(ECMPAdditionalField[] additionalFields, boolean loadingState);
}
