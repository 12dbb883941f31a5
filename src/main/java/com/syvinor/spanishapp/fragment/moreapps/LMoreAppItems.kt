package com.syvinor.spanishapp.fragment.moreapps

/**
 * One app of the More apps list (bundled more_apps list or the config's "more_apps").
 */
data class LMoreAppItems(
    val app_bundle_identifier: String? = null,
    val app_icon_url: String? = null,
    val brand_name: String = "",
    val app_name: String = "",
    val app_desc: String? = null
)
