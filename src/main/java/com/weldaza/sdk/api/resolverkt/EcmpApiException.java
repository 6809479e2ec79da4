package com.weldaza.sdk.api.resolverkt;

import com.weldaza.sdk.entities.ErrorEntity;

/**
* The exception that is thrown when an API error occurs
*/
public class EcmpApiException extends Exception {
    private final ErrorEntity error;

    /**
    * Constructs an exception class with the specified error entity.
    * @param error
    * ErrorEntity
    */
    public EcmpApiException(ErrorEntity error) {
        this.error = error;
    }

    /**
    * Gets the ErrorEntity
    * @return
    * ErrorEntity
    */
    public ErrorEntity getError() {
        return error;
    }

    /**
     * If error or its errors list is null, the call throws and the inherited message is returned
     * instead of failing.
     */
    @Override
    public String getLocalizedMessage() {
        try{
            return this.error.getErrors().toString();
        } catch (Exception e) {
            return super.getLocalizedMessage();
        }
    }
}
