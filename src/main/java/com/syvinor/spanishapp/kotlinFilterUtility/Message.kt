package com.syvinor.spanishapp.kotlinFilterUtility

/**
 * One local-notification message of the notification schedule (parsed with Gson).
 */
data class Message(
    val id: String? = null,
    val type: String? = null,
    val videoid: String? = null,
    val title: String? = null,
    val message: String? = null,
    val language: String? = null
)
