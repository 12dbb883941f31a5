package com.syvinor.spanishapp.manager

import app.log.AppLogger

/**
 * Builds one analytics event and logs it on startTracking(). No analytics service is used.
 */
class AnalyticsManager private constructor() {
    private var eventName: String? = null
    private val params = LinkedHashMap<String, Any?>()

    companion object {
        /** Each call starts a new event. */
        @JvmStatic
        fun getInstance(): AnalyticsManager = AnalyticsManager()
    }

    fun setEventName(name: String?) = apply { eventName = name }
    fun setId(id: String?) = apply { params["id"] = id }
    fun setCategory(category: String?) = apply { params["category"] = category }
    fun setVariant(variant: String?) = apply { params["variant"] = variant }
    fun setSource(source: String?) = apply { params["source"] = source }
    fun setMedium(medium: String?) = apply { params["medium"] = medium }
    fun setValue(value: Any?) = apply { params["value"] = value }

    fun startTracking() {
        AppLogger.logDebug("AnalyticsManager", "$eventName $params")
    }
}
