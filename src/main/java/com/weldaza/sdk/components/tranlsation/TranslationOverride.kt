/*
 * Parsed override text; links defaults to an empty list when constructed in Kotlin.
 */
package com.weldaza.sdk.components.tranlsation

internal data class TranslationOverride(
    val message: String?,
    val links: List<Link> = emptyList()
) {}
