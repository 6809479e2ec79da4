package com.weldaza.sdk

import java.util.Locale

enum class ECMPScreenDisplayMode(private val nameMode: String) {

    /**
     * Mode named **hide_success_final_page**: hides the success final page.
     */
    HIDE_SUCCESS_FINAL_PAGE(
        "hide_success_final_page"
    ),

    /**
     * Mode named **hide_decline_final_page**: hides the decline final page.
     */
    HIDE_DECLINE_FINAL_PAGE(
        "hide_decline_final_page"
    ),

    /**
     * Default mode; has no mode name, so its constant name is used as its string form.
     */
    DEFAULT(
        ""
    );

    /**
     * DEFAULT has an empty nameMode, so it prints as "DEFAULT".
     */
    override fun toString() = nameMode.ifEmpty { super.toString() }

    companion object {
        fun toMode(value: String): ECMPScreenDisplayMode? {
            return try {
                // Matches constant names, not nameMode: "hide_success_final_page" upper-cases to
                // HIDE_SUCCESS_FINAL_PAGE. Unknown values give null instead of throwing.
                valueOf(value.toUpperCase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
