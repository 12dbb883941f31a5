package com.syvinor.spanishapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started while the Spotify music panel is open (HomeActivity.openSpotify, stopped when the panel
 * closes): a started service keeps the process in front of the system's cleanup while the music
 * plays. It ends with the app's task and is not restarted.
 */
public class MyAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
