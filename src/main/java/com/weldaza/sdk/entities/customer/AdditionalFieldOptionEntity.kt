/*
 * A name and value pair; both default to null, so an empty instance is allowed.
 */
package com.weldaza.sdk.entities.customer

data class AdditionalFieldOptionEntity(val name: String? = null, val value: String? = null)
