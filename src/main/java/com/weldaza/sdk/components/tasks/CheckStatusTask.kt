/*
 * Makes one blocking status request for sid on the AsyncTask worker thread and passes the result
 * to the callback on the main thread, with no polling, delay or pre-execute step.
 */
package com.weldaza.sdk.components.tasks

import android.os.AsyncTask
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.ApiRunner
import com.weldaza.sdk.api.resolverkt.EcmpApiException
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse
import com.weldaza.sdk.entities.status.StatusRequest
import com.weldaza.sdk.entities.status.StatusResponse

class CheckStatusTask(
    private val sid: String,
    private val apiModule: ApiModule,
    private val callback: CheckStatusSimpleCallback,
) : AsyncTask<Void?, Void?, TaskResponse<StatusResponse?>>() {

    override fun doInBackground(vararg params: Void?): TaskResponse<StatusResponse?> {
        EcmpUtils.log("CheckStatusTask start")
        try {
            // check status job
            val serverApi = apiModule.getServerApi()
            val gson = apiModule.getGson()
            val statusCall = serverApi.status(StatusRequest(sid))
            val statusRunner: ApiRunner<*> = ApiRunner(statusCall, gson)
            // Blocking network operation:
            val response = statusRunner.execute() as StatusResponse
            return TaskResponse.success(response)
        } catch (e: Exception) {
            return TaskResponse.error(e)
        }
    }

    override fun onPostExecute(taskResponse: TaskResponse<StatusResponse?>) {
        EcmpUtils.log("CheckStatusTask finish")
        // The branch depends only on whether an exception was caught; when none was caught, the
        // response goes to onSuccess.
        if (taskResponse.exception == null) {
            callback.onSuccess(taskResponse.response)
        } else {
            callback.onError(taskResponse.exception as EcmpApiException)
        }
    }
}
