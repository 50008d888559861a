/*
 * The dubbing (配音圈) endpoints of the game's server stand-in (see GameServer): the sounds users
 * publish (soundList), who bought which (soundBuys), each user's sound in use (soundInUse) and the
 * authors in a user's friend and family circles (soundCircles), seeded from data/sound.json.
 * UploadService keeps the uploaded file under the server's /files/ path and answers its url.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class SoundEndpoints {

    static final int PAGE = 10;

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        String me = p.get("userid");
        switch (endpoint) {
            case "GetSoundListService": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : s.array("soundList")) {
                    JsonObject sound = e.getAsJsonObject();
                    String author = sound.get("userid").getAsString();
                    String id = sound.get("soundid").getAsString();
                    boolean keep;
                    if (p.containsKey("myuserid")) {
                        keep = "1".equals(p.get("isbuy")) ? bought(s, p.get("myuserid"), id) : author.equals(p.get("myuserid"));
                    } else {
                        keep = "1".equals(sound.get("isshow").getAsString()) && ("1".equals(p.get("type"))
                                || circle(s, me, p.get("type")).contains(author));
                    }
                    if (keep) {
                        found.add(sound);
                    }
                }
                if ("1".equals(p.get("type"))) {
                    found.sort((a, b) -> b.get("soldnum").getAsInt() - a.get("soldnum").getAsInt());
                }
                int page = Integer.parseInt(p.get("pageindex"));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
                    JsonObject o = Endpoints.withResult(found.get(i));
                    o.remove("result");
                    String id = o.get("soundid").getAsString();
                    String url = o.get("soundurl").getAsString();
                    o.addProperty("soundurl", url.startsWith("http") ? url : s.base() + "files/" + url);
                    o.addProperty("isbuy", bought(s, me, id) ? 1 : 0);
                    o.addProperty("isuse", id.equals(inUse(s).has(me) ? inUse(s).get(me).getAsString() : null) ? 1 : 0);
                    list.add(o);
                }
                JsonObject o = Endpoints.ok();
                o.add("list", list);
                return o.toString();
            }
            case "AddUserSoundService": {
                JsonObject sound = Endpoints.find(s.array("soundList"), "soundid", p.get("soundid"));
                JsonObject user = Endpoints.find(s.array("users"), "id", me);
                if (sound == null) {
                    return Endpoints.result("2", "配音不存在");
                }
                if (bought(s, me, p.get("soundid"))) {
                    return Endpoints.result("2", "已购买过该配音");
                }
                int gold = user.get("gold").getAsInt();
                int price = sound.get("price").getAsInt();
                if (gold < price) {
                    return Endpoints.result("2", "金币不足");
                }
                user.addProperty("gold", String.valueOf(gold - price));
                sound.addProperty("soldnum", String.valueOf(sound.get("soldnum").getAsInt() + 1));
                JsonObject buy = new JsonObject();
                buy.addProperty("userid", me);
                buy.addProperty("soundid", p.get("soundid"));
                s.array("soundBuys").add(buy);
                return Endpoints.result("1", "购买成功");
            }
            case "UpdateSoundUseService": {
                if ("1".equals(p.get("isuse"))) {
                    inUse(s).addProperty(me, p.get("soundid"));
                } else {
                    inUse(s).remove(me);
                }
                return Endpoints.result("1", "更新成功");
            }
            case "UpdateSoundShowService": {
                JsonObject sound = Endpoints.find(s.array("soundList"), "soundid", p.get("soundid"));
                if (sound == null || !sound.get("userid").getAsString().equals(me)) {
                    return Endpoints.result("2", "不是你的配音");
                }
                sound.addProperty("isshow", p.get("isshow"));
                return Endpoints.result("1", "更新成功");
            }
            case "UploadService": {
                JsonObject o = Endpoints.ok();
                o.addProperty("url", s.base() + "files/" + p.get("file"));
                return o.toString();
            }
            case "AddSoundService": {
                JsonObject user = Endpoints.find(s.array("users"), "id", me);
                JsonObject sound = new JsonObject();
                sound.addProperty("soundid", String.valueOf(501 + s.array("soundList").size()));
                sound.addProperty("userid", me);
                sound.addProperty("nickname", user.get("nickname").getAsString());
                sound.addProperty("picurl", user.has("picurl") ? user.get("picurl").getAsString() : "");
                for (String key : new String[]{"title", "soundurl", "price", "istry", "isshow"}) {
                    sound.addProperty(key, p.get(key));
                }
                sound.addProperty("soldnum", "0");
                sound.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                s.array("soundList").add(sound);
                return Endpoints.result("1", "发布成功");
            }
            default:
                return null;
        }
    }

    static boolean bought(GameServer s, String userid, String soundid) {
        for (JsonElement e : s.array("soundBuys")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("userid").getAsString().equals(userid) && b.get("soundid").getAsString().equals(soundid)) {
                return true;
            }
        }
        return false;
    }

    /** The authors in this user's friend (type 2) or family (type 3) circle. */
    static List<String> circle(GameServer s, String userid, String type) {
        List<String> ids = new ArrayList<>();
        JsonObject circles = s.state.getAsJsonObject("soundCircles");
        if (circles.has(userid) && circles.getAsJsonObject(userid).has(type)) {
            for (JsonElement e : circles.getAsJsonObject(userid).getAsJsonArray(type)) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    static JsonObject inUse(GameServer s) {
        return s.state.getAsJsonObject("soundInUse");
    }
}
