package com.syvinor.spanishapp.manager

import android.content.Context

object RawResourceLoader {

    /** The whole raw resource as UTF-8 text, or null when it cannot be read. */
    fun loadJSONFromRaw(context: Context, rawRes: Int): String? = try {
        context.resources.openRawResource(rawRes).bufferedReader(Charsets.UTF_8).use { it.readText() }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
