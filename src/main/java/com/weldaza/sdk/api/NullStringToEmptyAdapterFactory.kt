/*
 * A Gson factory that supplies StringAdapter for String types only; for any other type it returns
 * null, so Gson moves on to its next factory.
 */
package com.weldaza.sdk.api

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class NullStringToEmptyAdapterFactory<T> : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType as Class<*>
        if (rawType != String::class.java) {
            return null
        }
        return StringAdapter() as TypeAdapter<T>
    }
}
