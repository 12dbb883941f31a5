package com.syvinor.spanishapp.kotlinFilterUtility

/**
 * The local-notification schedule (parsed with Gson): weekdays (Calendar.DAY_OF_WEEK numbers),
 * times ("HH:mm") and the messages to pick from.
 */
data class LocalNotification(
    val days: List<String> = emptyList(),
    val time: List<String> = emptyList(),
    val messages: List<Message> = emptyList()
)
