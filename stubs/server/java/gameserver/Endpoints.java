/*
 * The endpoints of the game's server stand-in (see GameServer): each answers from the in-memory
 * state seeded from stubs/server/data/, with the keys the app's callers read. This class holds the
 * account's endpoints; each other area has a class gameserver.<Area>Endpoints with a static
 * answer(GameServer, String, Map) that returns null for an endpoint that is not its own.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class Endpoints {

    static final String[] AREAS = {"Rooms", "Game", "Social", "Family", "Jusha", "Moments", "Sound"};

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        String own = account(s, endpoint, p);
        for (int i = 0; own == null && i < AREAS.length; i++) {
            try {
                own = (String) Class.forName("gameserver." + AREAS[i] + "Endpoints")
                        .getDeclaredMethod("answer", GameServer.class, String.class, Map.class)
                        .invoke(null, s, endpoint, p);
            } catch (ClassNotFoundException e) {
                // that area is not served yet
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        return own != null ? own : result("3", "unknown endpoint " + endpoint);
    }

    static String account(GameServer s, String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "GetAndroidSettingService": {
                JsonObject o = ok();
                o.addProperty("http", s.base());
                o.addProperty("openfireurl", "localhost");
                o.addProperty("shareurl", s.base() + "share");
                return o.toString();
            }
            case "GetUpdateInfoService": {
                JsonObject u = s.state.getAsJsonObject("update");
                if (Integer.parseInt(p.get("versioncode")) >= u.get("versioncode").getAsInt()) {
                    return result("2", "已是最新版本");
                }
                JsonObject o = ok();
                o.addProperty("downloadurl", s.base() + "files/" + u.get("file").getAsString());
                o.addProperty("message", u.get("message").getAsString());
                o.addProperty("size", u.get("size").getAsString());
                o.addProperty("ismust", u.get("ismust").getAsInt());
                return o.toString();
            }
            case "LoginService": {
                JsonObject user = find(s.array("users"), "username", p.get("username"));
                if (user == null) {
                    int id = 10000 + s.array("users").size();
                    while (s.state.toString().contains("\"" + id + "\"")) {
                        id++; // an id that no row of the state uses yet
                    }
                    user = new JsonObject();
                    user.addProperty("id", String.valueOf(id));
                    user.addProperty("username", p.get("username"));
                    user.addProperty("password", p.get("password"));
                    user.addProperty("nickname", p.get("nickname"));
                    user.addProperty("gold", "0");
                    user.addProperty("isvip", "0");
                    s.array("users").add(user);
                } else if (!user.get("password").getAsString().equals(p.get("password"))) {
                    return result("2", "密码错误");
                }
                return withResult(user).toString();
            }
            case "UpdatePasswordService": {
                JsonObject user = "1".equals(p.get("isforget"))
                        ? find(s.array("users"), "username", p.get("username"))
                        : find(s.array("users"), "id", p.get("userid"));
                if (user == null) {
                    return result("2", "用户不存在");
                } else if (!"1".equals(p.get("isforget")) && !user.get("password").getAsString().equals(p.get("oldpassword"))) {
                    return result("2", "原密码错误");
                }
                user.addProperty("password", p.get("password"));
                JsonObject changed = withResult(user);
                changed.addProperty("message", "密码修改成功");
                return changed.toString();
            }
            default:
                return null;
        }
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        return o;
    }

    static JsonObject withResult(JsonObject bean) {
        JsonObject o = new JsonParser().parse(bean.toString()).getAsJsonObject();
        o.addProperty("result", "1");
        return o;
    }

    static String result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o.toString();
    }
}
