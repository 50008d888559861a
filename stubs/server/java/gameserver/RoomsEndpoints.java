/*
 * Stand-in for the game's server (not rebuilt), area Rooms: the user's own figures and avatars,
 * products, payment orders and uploads (the room list and the loudspeaker are the Game area's).
 * State: the "rooms_*" lists and the account's "users".
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class RoomsEndpoints {

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        JsonObject user = Endpoints.find(s.array("users"), "id", p.get("userid"));
        switch (endpoint) {
            case "GetAndroidProductService": {
                JsonArray typed = new JsonArray();
                for (JsonElement e : s.array("rooms_androidproducts")) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) {
                        typed.add(e);
                    }
                }
                return list(typed);
            }
            case "GetGoldProductService":
                return list(s.array("rooms_goldproducts"));
            case "GetWXpayService": {
                JsonObject o = new JsonObject();
                o.addProperty("result_code", "SUCCESS");
                o.addProperty("appid", "wx-app");
                o.addProperty("mch_id", "mch-1");
                o.addProperty("prepay_id", "prepay-" + p.get("userid") + "-" + p.get("productid"));
                o.addProperty("nonce_str", "nonce");
                o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The nonce_str and sign fields are fixed strings in this stub, whereas a WeChat
                // Pay prepay answer carries a random nonce_str and a sign computed over its
                // fields.
                o.addProperty("sign", "sign");
                return o.toString();
            }
            case "IsVIPService":
                return user != null && "1".equals(user.get("isvip").getAsString())
                        ? Endpoints.result("1", "VIP") : Endpoints.result("2", "您还不是VIP");
            case "GetUserInfoService": {
                JsonObject asked = SocialEndpoints.user(s, p.get("userid"));
                return asked == null ? Endpoints.result("2", "用户不存在") : Endpoints.withResult(asked).toString();
            }
            case "GetFaceService":
                return list(s.array("rooms_faces"));
            case "UpdateFaceService": {
                JsonObject face = Endpoints.find(s.array("rooms_faces"), "id", p.get("faceid"));
                int gold = Integer.parseInt(user.get("gold").getAsString()) - face.get("needgold").getAsInt();
                if (gold < 0) {
                    return Endpoints.result("2", "金币不足");
                }
                user.addProperty("gold", String.valueOf(gold));
                user.addProperty("picurl", face.get("picurl").getAsString());
                return Endpoints.withResult(user).toString();
            }
            case "UploadFileService": {
                JsonObject o = Endpoints.ok();
                o.addProperty("path", s.base() + "files/" + p.get("file"));
                return o.toString();
            }
            case "AddUserFaceService":
                user.addProperty("picurl", p.get("picurl"));
                return Endpoints.result("1", "创建头像成功");
            default:
                return null;
        }
    }

    private static String list(JsonArray list) {
        JsonObject o = Endpoints.ok();
        o.add("list", list);
        return o.toString();
    }
}
