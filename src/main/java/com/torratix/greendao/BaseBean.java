package com.torratix.greendao;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common parent of the beans, so lists and callbacks can carry any of them.
 */
public class BaseBean {

    /**
     * The bean's fields as a JSON object, keyed as the server names them (the field names).
     */
    public JSONObject getJsonObject() throws JSONException {
        return new JSONObject(new Gson().toJson(this));
    }
}
