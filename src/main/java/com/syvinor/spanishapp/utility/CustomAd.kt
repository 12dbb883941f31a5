package com.syvinor.spanishapp.utility

import com.google.gson.annotations.SerializedName

/**
 * One entry of "CustomAdsPopup-Android" in the config document. ImageName is turned into the full
 * image URL before the ad is kept in CustomAdHolder.
 */
data class CustomAd(
    @SerializedName("AdPriority") val adPriority: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("SchemaName") val schemaName: String? = null,
    @SerializedName("ImageName") var imageName: String? = null,
    @SerializedName("ImageLink") val imageLink: String? = null,
    @SerializedName("BrandID") val brandID: String? = null,
    @SerializedName("AdID") val adID: String? = null
)
