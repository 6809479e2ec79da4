/*
 * A Gson adapter that reads JSON null as an empty string and writes a null or blank string as JSON
 * null.
 */
package com.weldaza.sdk.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringAdapter : TypeAdapter<String>() {
    override fun write(writer: JsonWriter, value: String?) {
        if (value == null || value.isBlank()) {
            writer.nullValue()
            return
        }
        writer.value(value)
    }

    override fun read(reader: JsonReader): String {
        // nextNull consumes the null token before returning, so the reader can move on to the next
        // value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        return reader.nextString()
    }
}
