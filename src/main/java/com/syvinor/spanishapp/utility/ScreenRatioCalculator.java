package com.syvinor.spanishapp.utility;

public class ScreenRatioCalculator {
    private static ScreenRatioCalculator mInstance;

    public static synchronized ScreenRatioCalculator getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenRatioCalculator();
        }
        return mInstance;
    }

    /**
     * Scales a size made for 16:9 to this screen: narrower screens shrink it by DeviceRatio /
     * mDefaultRatio (4:3 gives 75%), wider ones keep it.
     */
    public int getRatio(int size) {
        if (ScreenMetrics.DeviceRatio < ScreenMetrics.mDefaultRatio) {
            return (int) (size * ScreenMetrics.DeviceRatio / ScreenMetrics.mDefaultRatio);
        }
        return size;
    }
}
