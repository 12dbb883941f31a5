package com.syvinor.spanishapp.kotlinFilterUtility

object NotifyFilter {

    /**
     * The messages in one of the given languages; when none is, all messages, so a schedule
     * always has something to show.
     */
    fun getLanguagePreferredNotifyList(messages: List<Message>?, languages: ArrayList<String>): List<Message> {
        val all = messages ?: emptyList()
        val preferred = all.filter { languages.contains(it.language) }
        return if (preferred.isEmpty()) all else preferred
    }
}
