/*
 * Wraps one private SharedPreferences file named MyPref behind a lazily built singleton with typed
 * getters and setters. getInstance must run before any other method, because it is what sets the
 * static mPreference. Setters write with apply, so later reads see the values at once while the
 * disk write is asynchronous. Missing keys read as false, 0, 0L, 0f or null.
 */
package com.syvinor.spanishapp.utility;

import android.app.backup.BackupAgentHelper;
import android.content.SharedPreferences;

import com.syvinor.spanishapp.application.AppController;

public class PreferenceData extends BackupAgentHelper {
    private static SharedPreferences mPreference;
    private static PreferenceData mInstance = null;

    /**
     * Synchronized so that the instance and the preference handle are set together exactly once.
     * AppController must be initialised before the first call.
     */
    public static synchronized PreferenceData getInstance() {
        if (null == mInstance) {
            mInstance = new PreferenceData();
            mPreference = AppController.getInstance().getSharedPreferences("MyPref", MODE_PRIVATE);
        }
        return mInstance;
    }
    public boolean IsKeyContains(String key){
        return mPreference.contains(key);
    }
    public Boolean getBooleanData(String key) {
        return mPreference.getBoolean(key, false);
    }
    public boolean IsVideoExits(String key){
      // True only when the stored int is exactly 1; a missing key reads as 0.
      return getData(key)==1;
    }

    public int getData(String key) {
        return getData(key,0);
    }

    /**
     * A value of another type under the key makes getInt throw. That exception is caught and the
     * default is returned; no other getter catches.
     */
    public int getData(String key, int default_value) {
        try{
            return mPreference.getInt(key, default_value); }
        catch (Exception ex){ex.printStackTrace();}
        return default_value;
    }

    public String getStringData(String key) {

        // Missing keys return null.
        return getStringData(key, null);
    }
    public String getStringData(String key,String default_value) {

        return mPreference.getString(key, default_value);
    }
    public Long getTimeStamp(String key) {
        return mPreference.getLong(key, 0);
    }


    public float getVersionData(String key) {
        return mPreference.getFloat(key, 0);
    }


    public void removeKey(String key) {
        SharedPreferences.Editor edit = mPreference.edit();
        edit.remove(key);
        edit.apply();
    }

    public void setBooleanData(String key, boolean status) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    /**
     * Stores any int under the key, such as the download progress that TimesUpActivity saves.
     */
    public void setData(String key, int videoId) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putInt(key, videoId);
        editor.apply();
    }

    public void setStringData(String key, String value) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setTimeStamp(String key, long id) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putLong(key, id);
        editor.apply();
    }


    public void setVersionData(String key, float versionCode) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putFloat(key, versionCode);
        editor.apply();
    }

}
