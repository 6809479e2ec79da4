/*
 * Holds the converted amount from the server; it may be null.
 */
package com.weldaza.sdk.components.tasks.convert

internal data class ConvertAmountResponse(val amount: Double?)
