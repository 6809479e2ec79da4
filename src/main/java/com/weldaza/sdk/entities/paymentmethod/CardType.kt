/*
 * Lists the card brands the SDK recognizes, each with the server code used to match it, a display
 * title, optional drawable logos for normal and light use, and the CVV length, which is 3 unless
 * an entry sets it. PaymentMethod looks entries up by code and falls back to DEFAULT when no code
 * matches.
 */
package com.weldaza.sdk.entities.paymentmethod

import com.weldaza.sdk.R

enum class CardType(
    val code: String,
    val title: String,
    val logo: Int? = null,
    val logoLight: Int? = null,
    val cvvLength: Int = 3
) {
    FORBRUGSFORENINGEN("forbrugsforeningen", "FORBRUGSFORENINGEN", R.drawable.ecmp_ic_forbrugsforeningen),
    SOLO("solo", "SOLO"),
    SWITCH("switch", "SWITCH", R.drawable.ecmp_ic_switch),
    DISCOVER("discover", "DISCOVER", R.drawable.ecmp_ic_discover),
    BELCARD("belcard", "BELCARD", R.drawable.ecmp_ic_belcard),
    DANKORT("dankort", "DANKORT", R.drawable.ecmp_ic_dankort),
    MIR("mir", "MIR", R.drawable.ecmp_ic_mir),
    /**
     * AMEX is the only entry whose CVV length is 4.
     */
    AMEX("amex", "AMEX", R.drawable.ecmp_ic_amex, cvvLength = 4),
    MAESTRO("maestro", "MAESTRO", R.drawable.ecmp_ic_maestro, R.drawable.ecmp_ic_maestro_2),
    CUP("cup", "CUP", R.drawable.ecmp_ic_unionpay),
    JCB("jcb", "JCB", R.drawable.ecmp_ic_jcb),
    MASTER_5("mastercard", "MASTERCARD", R.drawable.ecmp_ic_master, R.drawable.ecmp_ic_master_2),
    VISA("visa", "VISA", R.drawable.ecmp_ic_visa, R.drawable.ecmp_ic_visa_2),
    DINERS_CLUB("diners_club", "DINERS CLUB", R.drawable.ecmp_ic_dinerclub),
    LASER("laser", "LASER"),
    NAPAS("napas", "NAPAS"),
    UZCARD("uzcard", "UZCARD"),
    TROY("troy", "TROY"),
    /**
     * DEFAULT is the fallback for any server code that matches no other entry, and it shows the
     * blank card drawable.
     */
    DEFAULT("", "", R.drawable.ecmp_card_blank)
}
