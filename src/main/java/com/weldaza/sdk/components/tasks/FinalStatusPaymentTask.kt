package com.weldaza.sdk.components.tasks

import android.os.AsyncTask
import com.weldaza.sdk.api.ApiModule
import com.weldaza.sdk.api.ApiRunner
import com.weldaza.sdk.api.resolverkt.EcmpApiException
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.presenters.paymenttype.TaskResponse
import com.weldaza.sdk.entities.ErrorEntity
import com.weldaza.sdk.entities.status.PaymentEntity
import com.weldaza.sdk.entities.status.StatusRequest
import com.weldaza.sdk.entities.status.StatusResponse

/**
 * Takes sid as the first execute argument and polls its status every 2 seconds until the group
 * status is DECLINE, SUCCESS or TRY_AGAIN, or until the task is cancelled. There is no poll limit.
 */
class FinalStatusPaymentTask(
    private val apiModule: ApiModule,
) : AsyncTask<String?, Void?, TaskResponse<StatusResponse?>>() {

    /**
     * This must be set before the task finishes, or the result is dropped.
     */
    internal var callback: CheckStatusSimpleCallback? = null
    private lateinit var sid: String

    override fun doInBackground(vararg sid: String?): TaskResponse<StatusResponse?> {
        EcmpUtils.log("CheckStatusTask start")
        return try {
            // Only the first argument is used.
            this.sid = sid.first()!!
            // check status job
            val serverApi = apiModule.getServerApi()
            val gson = apiModule.getGson()
            var isResumeRequest = true
            var response: StatusResponse? = null
            while (isResumeRequest && !isCancelled) {
                val statusCall = serverApi.status(StatusRequest(this.sid))
                val statusRunner: ApiRunner<*> = ApiRunner(statusCall, gson)
                // Blocking network operation:
                response = statusRunner.execute() as StatusResponse
                // Any other group status, including a missing payment, keeps polling.
                if(response?.payment?.groupStatus == PaymentEntity.GroupStatus.DECLINE
                    || response?.payment?.groupStatus == PaymentEntity.GroupStatus.SUCCESS
                    || response?.payment?.groupStatus == PaymentEntity.GroupStatus.TRY_AGAIN
                    ) {
                    isResumeRequest = false
                }

                // The sleep also runs after a final status, so the result is delivered about 2
                // seconds after it arrives.
                Thread.sleep(2000L)
            }
            TaskResponse.success(response)
        } catch (e: Exception) {
            // Any exception stops polling and is reported as an error.
            TaskResponse.error(e)
        }
    }

    override fun onPostExecute(taskResponse: TaskResponse<StatusResponse?>) {
        EcmpUtils.log("CheckStatusTask finish")
        if (taskResponse.exception == null) {
            callback?.onSuccess(taskResponse.response)
        } else {
            // A failure that is not the server's answer, such as a lost connection, is handed on
            // with its message.
            callback?.onError(taskResponse.exception as? EcmpApiException
                ?: EcmpApiException(ErrorEntity(taskResponse.exception.localizedMessage, null, null)))
        }
    }
}
