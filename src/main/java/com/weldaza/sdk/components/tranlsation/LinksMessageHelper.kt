/*
 * Parses translation override JSON with one shared Gson instance and a reified TypeToken
 * extension. getOverrideFromJson returns the parsed TranslationOverride, or logs a syntax error
 * and returns null. isJSONOverride returns true only when parsing succeeds and yields a non-null
 * object.
 */
package com.weldaza.sdk.components.tranlsation

import com.weldaza.sdk.components.EcmpUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

internal class LinksMessageHelper {

    companion object {

        private val gson = Gson()

        /**
         * The anonymous TypeToken subclass keeps the full type of T at runtime, so Gson knows what
         * to build.
         */
        private inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)

        fun getOverrideFromJson(override: String): TranslationOverride? {
            return try {
                gson.fromJson(override)
            } catch (ex: JsonSyntaxException) {
                EcmpUtils.logOut(ex.message)
                null
            }
        }

        fun isJSONOverride(override: String): Boolean {
            return try {
                gson.fromJson<TranslationOverride?>(override) != null
            } catch (ex: JsonSyntaxException) {
                EcmpUtils.logOut(ex.message)
                false
            }
        }
    }
}
