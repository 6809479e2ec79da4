package com.weldaza.sdk.components.presenters.paymenttype.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weldaza.sdk.components.custombrowser.ECMPActivityWEB

internal class OpenLinkClickListener(private val url: String, private val activity: Activity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The web activity receives the link under the "url" extra. Starting it from an Activity
        // context needs no new-task flag.
        val extras = Bundle()
        extras.putString("url", url)
        val intent = Intent(activity, ECMPActivityWEB::class.java)
        intent.putExtras(extras)
        activity.startActivity(intent)
    }
}
