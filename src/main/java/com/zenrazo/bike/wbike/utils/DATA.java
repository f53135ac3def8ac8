package com.zenrazo.bike.wbike.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a server answer, built from the text of a JSON object.
 */
public class DATA extends JSONObject {
    public DATA(String json) throws JSONException {
        super(json);
    }
}
