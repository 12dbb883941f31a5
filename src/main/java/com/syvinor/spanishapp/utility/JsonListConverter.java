package com.syvinor.spanishapp.utility;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Turns the text of a JSON array of strings into a list.
 */
public class JsonListConverter {

    private static JsonListConverter mInstance;

    public static JsonListConverter getInstance() {
        if (mInstance == null) {
            mInstance = new JsonListConverter();
        }
        return mInstance;
    }

    /**
     * Malformed text gives an empty list.
     */
    public ArrayList<String> JSONArray2List(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
