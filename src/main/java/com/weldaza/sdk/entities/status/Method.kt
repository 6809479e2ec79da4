/*
 * Lists the HTTP methods a redirect can name, plus an UNKNOWN value.
 */
package com.weldaza.sdk.entities.status

enum class Method {
    POST, GET, UNKNOWN
}
