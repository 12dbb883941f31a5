package com.syvinor.spanishapp.RoomDb;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

/**
 * Column forms of the Playlist fields SQLite has no type for: the video ids as a JSON array, the
 * date as milliseconds.
 */
public class PlaylistConverters {

    @TypeConverter
    public static String fromVideoList(ArrayList<String> videoIds) {
        return videoIds == null ? null : new Gson().toJson(videoIds);
    }

    @TypeConverter
    public static ArrayList<String> toVideoList(String json) {
        return json == null ? null : new Gson().<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }
}
