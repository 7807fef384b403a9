package com.tools.util.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JJJson {
    private JSONObject json;

    public JJJson(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    // The key's value as a string (a nested object as its JSON text), "" when it is missing
    public String JsonString(String key) {
        return json.optString(key, "");
    }
}
