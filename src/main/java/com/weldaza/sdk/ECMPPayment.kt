package com.weldaza.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * The Payment object describes payment data.
 *
 * @property status Payment status is returned in the status parameter.
 * @property type Payment type is returned in the type parameter.
 * @property id Payment ID is returned in the id parameter.
 * @property date Payment date is returned in the date parameter.
 * @property method The payment method used for processing a payment, is returned in the method parameter.
 * @property sum The payment sum is returned in the sum parameter.
 * @property currency The payment currency is returned in the currency parameter.
 */
data class ECMPPayment (

    /**
     * Payment status is returned in the status parameter.
     */
    val status: String?,

    /**
     * Payment type is returned in the type parameter.
     */
    val type: String?,

    /**
     * Payment ID is returned in the id parameter.
     */
    val id: String?,

    /**
     * Payment date is returned in the date parameter.
     */
    val date: String?,

    /**
     * The payment method used for processing a payment, is returned in the method parameter.
     */
    val method: String?,

    /**
     * The payment sum is returned in the sum parameter.
     */
    val sum: String?,

    /**
     * The payment currency is returned in the currency parameter.
     */
    val currency: String?

) : Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Write order must match the Parcel constructor's read order; add new fields at the same
     * position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(date)
        parcel.writeString(method)
        parcel.writeString(sum)
        parcel.writeString(currency)
    }

    /**
     * No file descriptors are written, so no special content flags.
     */
    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<ECMPPayment> {
        override fun createFromParcel(parcel: Parcel) = ECMPPayment(parcel)
        override fun newArray(size: Int): Array<ECMPPayment?> = arrayOfNulls(size)
    }
}
