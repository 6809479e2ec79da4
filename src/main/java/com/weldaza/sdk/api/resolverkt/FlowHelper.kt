package com.weldaza.sdk.api.resolverkt

/**
 * Declares FlowHelper, a class with no constructor parameters or body.
 */
class FlowHelper
