package com.syvinor.spanishapp.constant;

public class ConstantKey {
    /** Local broadcast action of the download-finished message. */
    public static final String BROAD_CAST_RECEIVER_ACTION_CODE = "com.syvinor.spanishapp.DOWNLOAD_NOTIFY";
}
