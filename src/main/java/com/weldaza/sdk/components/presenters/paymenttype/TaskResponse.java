/*
 * Holds the outcome of a background task as either a response value or an exception. Each static
 * factory sets one field and leaves the other null, and both fields are final, so the pair cannot
 * change after construction.
 */
package com.weldaza.sdk.components.presenters.paymenttype;

public class TaskResponse<T> {

    private final T response;
    private final Exception exception;

    //region CONSTRUCTOR
    //========================================================================================================================
    private TaskResponse(T response, Exception exception) {
        // Private, so instances come only from success or error.
        this.response = response;
        this.exception = exception;
    }
    //========================================================================================================================
    //endregion

    //region PUBLIC
    //========================================================================================================================
    public static <T> TaskResponse<T> success(T response) {
        return new TaskResponse<>(response, null);
    }

    /**
     * The response is null here, so a caller reading only getResponse cannot tell an error from a
     * successful null result; check getException instead.
     */
    public static <T> TaskResponse<T> error(Exception exception) {
        return new TaskResponse<>(null, exception);
    }
    //========================================================================================================================
    //endregion

    //region GETTERS_SETTERS
    //========================================================================================================================

    public T getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }
    //========================================================================================================================
    //endregion
}
