package com.weldaza.sdk.entities

/**
 * Base of the response bodies read through ServerApi.
 */
open class BaseResponse
