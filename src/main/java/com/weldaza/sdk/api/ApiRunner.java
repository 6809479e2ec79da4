/*
 * Runs one Retrofit Call synchronously and either returns the parsed body or throws an
 * EcmpApiException built from the error body, logging either outcome through EcmpUtils.
 */
package com.weldaza.sdk.api;

import com.weldaza.sdk.api.resolverkt.EcmpApiException;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.entities.ErrorEntity;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ApiRunner<T> {
    private static final boolean LOCAL_TESTING = false;
    private final Call<T> call;
    private final Gson gson;

    public ApiRunner(Call<T> call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    /**
     * Network failures from call.execute() propagate unchanged, and a Retrofit Call executes only
     * once, so each ApiRunner serves one request.
     */
    public T execute() throws Exception {
        if (LOCAL_TESTING) {
            return (T)LocalResolver.getResponseFor(call, gson);
        }

        Response<T> response = call.execute();

        // isSuccessful covers HTTP 200 to 299, and such a response may still have a null body,
        // which is logged as an empty string and returned as null.
        if (response.isSuccessful()) {
            EcmpUtils.logIn(response.body() != null ? response.body().toString() : "");

            return response.body();
        } else {

            EcmpApiException exception = null;
            ResponseBody responseBody = response.errorBody();
            if (responseBody != null) {
                String errorRes = responseBody.string();
                try {
                    ErrorEntity error = gson.fromJson(errorRes, ErrorEntity.class);
                    exception = new EcmpApiException(error);
                } catch (Exception ignore) {
                    // Text that Gson cannot parse into ErrorEntity is kept whole as its first
                    // field.
                    exception = new EcmpApiException(new ErrorEntity(errorRes, null, null));
                }
            }

            if (exception == null) {
                exception = new EcmpApiException(new ErrorEntity(null, null, null));
            }

            EcmpUtils.logError(exception.getLocalizedMessage());
            throw exception;
        }
    }
}
