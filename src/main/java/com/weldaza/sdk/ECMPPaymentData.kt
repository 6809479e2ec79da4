package com.weldaza.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * The **data** object wraps the payment data.
 *
 * @property payment The **Payment** object describes payment data.
 */
data class ECMPPaymentData (

    /**
     * The **Payment** object describes payment data.
     */
    val payment: ECMPPayment?

) : Parcelable {

    /**
     * The class loader lets the nested ECMPPayment be found when unparcelling; a null payment
     * written by writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ECMPPayment::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Delegates to ECMPPayment's own writeToParcel, passing the same flags.
        parcel.writeParcelable(payment, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ECMPPaymentData> {
        override fun createFromParcel(parcel: Parcel) = ECMPPaymentData(parcel)
        override fun newArray(size: Int): Array<ECMPPaymentData?> = arrayOfNulls(size)
    }
}
