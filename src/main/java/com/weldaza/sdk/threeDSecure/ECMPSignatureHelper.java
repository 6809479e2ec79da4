package com.weldaza.sdk.threeDSecure;

import java.util.Map;

/**
 * Common interface for signature generation.
 */
public interface ECMPSignatureHelper {

    /**
     * Returns parameters for generating a signature.
     *
     * @return - Map of parameter names to values used for generating a signature.
     */
    Map<String, Object> paramsForSignature();
}
