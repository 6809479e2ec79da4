package com.weldaza.sdk.components.presenters.paymenttype.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weldaza.sdk.components.custombrowser.ECMPActivityWEB

internal class PaymentTypeCardPresenterSetupSetupTextWithLinkRunLambda1(   private val url: String,   private val pairsLink: List<Pair<String, *>>,   private val messageLink: String,   private val activity: Activity ) : View.OnClickListener {


    override fun onClick(it: View?) {
        // The web activity receives the link under the "url" extra. Starting it from an Activity
        // context needs no new-task flag.
        val urlIntent = Bundle()
        urlIntent.putString("url", url)
        val activityView = Intent(activity, ECMPActivityWEB::class.java)
        activityView.putExtras(urlIntent)
        activity.startActivity(activityView)
    }

}
