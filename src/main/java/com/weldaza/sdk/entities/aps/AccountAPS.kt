/*
 * Account data for payment entities; the secondary constructors fill only the number or only the
 * bank id, leaving the other fields null.
 */
package com.weldaza.sdk.entities.aps

import com.google.gson.annotations.SerializedName

data class AccountAPS(
    val number: String? = null,
    @SerializedName("bank_id")
    var bankId: Int? = null,
    @SerializedName("purse_type")
    var typeWallet: String? = null
) {

    constructor(number: String) : this(number = number, null, null)

    constructor(bankId: Int) : this(null, bankId = bankId, null)
}
