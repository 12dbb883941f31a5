/*
 * A lazily created singleton, not synchronized, that holds values set from the config document and
 * read back elsewhere. Every field keeps its Java default (false, 0 or null) until its setter
 * runs.
 */
package com.syvinor.spanishapp.model;

/**
 * Values of the "Configuration" section of the config document.
 */
public class ConfigModel {

    private static ConfigModel mInstance;
    private boolean isConfigurationEnable;
    // Number of videos a device may download free of charge
    private int mFreeRegDownloadLimit;
    private boolean isVideoAnanlyticsBySession;
    private String mPrivacyUrl;
    private int mDaysForSubscriptionExpiryDateWarning;

    public static ConfigModel getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigModel();
        }
        return mInstance;
    }

    public void setIsConfigurationEnable(boolean isConfigurationEnable) {
        this.isConfigurationEnable = isConfigurationEnable;
    }

    /**
     * This returns 0 until setFreeRegDownloadLimit is called, so a read made before the config is
     * applied sees a limit of zero.
     */
    public int getFreeRegDownloadLimit() {
        return mFreeRegDownloadLimit;
    }

    public void setFreeRegDownloadLimit(int freeRegDownloadLimit) {
        this.mFreeRegDownloadLimit = freeRegDownloadLimit;
    }

    public boolean isVideoAnanlyticsBySession() {
        return isVideoAnanlyticsBySession;
    }

    public void setVideoAnanlyticsBySession(boolean videoAnanlyticsBySession) {
        this.isVideoAnanlyticsBySession = videoAnanlyticsBySession;
    }

    /**
     * This is null until setPrivacyUrl has been called.
     */
    public String getPrivacyUrl() {
        return mPrivacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.mPrivacyUrl = privacyUrl;
    }

    public void setDaysForSubscriptionExpiryDateWarning(int days) {
        this.mDaysForSubscriptionExpiryDateWarning = days;
    }
}
