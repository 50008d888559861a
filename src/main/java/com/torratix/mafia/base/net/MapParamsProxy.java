/*
 * Collects request parameters into one lazily created map that always starts with the app version,
 * the platform string, the device id from DeviceHelper and, when the user is logged in, the user
 * id. Callers chain addParam and finish with builder(), which adds a "json" entry: a Base64 string
 * of the bytes Des.encrypt returns for UTF-8 JSON. addParams fills the same map but returns it
 * without that step. Whichever of the three methods runs first adds the defaults, once.
 */
package com.torratix.mafia.base.net;

import android.util.Base64;

import com.mob.tools.utils.DeviceHelper;
import com.torratix.commonutils.PackageUtils;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MapParamsProxy {
    /**
     * Stays null until the first addParam, addParams or builder call, which is how each method
     * knows the default entries still have to be put.
     */
    Map<String, Object> params;

    private static final String ANDROID_OS = "android";
    /**
     * Read once, when the class loads, from the application context, so BaseApplication must
     * already have a context before this class is first touched.
     */
    private static final String VERSION = PackageUtils.getAppVersionName(BaseApplication.getContext());

    public static MapParamsProxy Builder() {
        return new MapParamsProxy();
    }

    public MapParamsProxy addParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
            params.put("version", VERSION);
            params.put("platform", ANDROID_OS);
            params.put("deviceid", DeviceHelper.getInstance(BaseApplication.getContext()).getIMEI());
            if (BaseApplication.getInstance().isLogin()) {
                params.put("userid", BaseApplication.getInstance().getUserInfoBean().getId());
            }
        }
        // A key that matches a default replaces it. For example, addParam("version", "x") after
        // the defaults are in makes the request carry "x".
        params.put(key, value);
        return this;
    }

    /**
     * Call once per request. A second call finds "json" already present and encodes that already
     * encoded string again.
     */
    public Map<String, Object> builder() {
        if (params == null) {
            params = new HashMap<>();
            params.put("version", VERSION);
            params.put("platform", ANDROID_OS);
            params.put("deviceid", DeviceHelper.getInstance(BaseApplication.getContext()).getIMEI());
            if (BaseApplication.getInstance().isLogin()) {
                params.put("userid", BaseApplication.getInstance().getUserInfoBean().getId());
            }
        }
        try {

            // When the caller supplied "json" itself, only that value's toString() is encoded. All
            // other entries stay in the map as plain values.
            if (params.containsKey("json")) {
                params.put("json", Base64.encodeToString(new Des("DES_KEY_PLACEHOLDER").encrypt(params.get("json").toString().getBytes("utf-8")), Base64.DEFAULT));
            } else {
                // Otherwise the whole map, defaults included, becomes the JSON. For example,
                // {version, platform, deviceid, gameid} are serialized, encoded and stored under
                // "json", so the map then holds five keys, the four plain ones plus the encoded
                // copy.
                JSONObject jsonMap = new JSONObject(params);
                Logger.d("TEST", "jsonMap == " + jsonMap.toString());
                params.put("json", Base64.encodeToString(new Des("DES_KEY_PLACEHOLDER").encrypt(jsonMap.toString().getBytes("utf-8")), Base64.DEFAULT));
            }
        } catch (Exception e) {
            // On failure the map is still returned: "json" is either missing or still holds the
            // caller's unencoded value.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same defaults and put as addParam, but it returns the raw map. Nothing is encoded into
     * "json" unless builder() is called later.
     */
    public Map<String, Object> addParams(String key, Object value) {
        if (params ==null) {
            params = new HashMap<>();
            params.put("version", VERSION);
            params.put("platform", ANDROID_OS);
            params.put("deviceid", DeviceHelper.getInstance(BaseApplication.getContext()).getIMEI());
            if (BaseApplication.getInstance().isLogin()) {
                params.put("userid", BaseApplication.getInstance().getUserInfoBean().getId());
            }
        }
        params.put(key, value);
        return params;
    }
}
