/*
 * Stand-in for the game server's social endpoints (see GameServer): user and family rankings,
 * friends (attention), private messages, user search, the game black list, a player's card and
 * gifts. Users are the account's "users" and the seeded "social_users"; the rest lives under the
 * "social_" keys of data/social.json.
 */
package gameserver;

import static gameserver.Endpoints.find;
import static gameserver.Endpoints.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class SocialEndpoints {

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        String me = p.get("userid");
        String to = p.get("toid");
        switch (endpoint) {
            case "GetFamilySortService":
                return list(s.array("social_families"));
            case "GetUserSortService": {
                String key = new String[]{"point", "meili", "gold", "supportgoldnum"}[Integer.parseInt(p.get("type"))];
                List<JsonObject> users = users(s);
                users.sort((a, b) -> num(b, key) - num(a, key));
                JsonArray list = new JsonArray();
                for (JsonObject u : users) {
                    JsonObject row = copy(u);
                    row.addProperty("userid", u.get("id").getAsString());
                    list.add(row);
                }
                return list(list);
            }
            case "AddAttentionService": {
                if (pair(s.array("social_friends"), "toid", me, to) != null) {
                    return result("2", "已经是好友了");
                }
                JsonObject f = entry("toid", me, to);
                f.addProperty("createtime", now());
                s.array("social_friends").add(f);
                return result("1", "添加成功");
            }
            case "RemoveMessageService":
                s.array("social_friends").remove(pair(s.array("social_friends"), "toid", me, to));
                return result("1", "删除成功");
            case "GetAllMessageService": {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.array("social_friends")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("userid").getAsString().equals(me)) {
                        String other = f.get("toid").getAsString();
                        List<JsonObject> talk = talk(s, me, other);
                        JsonObject row = copy(talk.isEmpty() ? f : talk.get(0));
                        row.addProperty("userid", other);
                        row.addProperty("isread", talk.isEmpty() || !talk.get(0).get("toid").getAsString().equals(me)
                                ? "1" : talk.get(0).get("isread").getAsString());
                        withUser(s, row, other);
                        list.add(row);
                    }
                }
                return list(list);
            }
            case "GetMessageService": {
                List<JsonObject> talk = talk(s, me, to);
                int size = Integer.parseInt(p.get("pagesize"));
                int from = (Integer.parseInt(p.get("pageindex")) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(from + size, talk.size()); i++) {
                    JsonObject m = talk.get(i);
                    if (m.get("toid").getAsString().equals(me)) {
                        m.addProperty("isread", "1");
                    }
                    list.add(withUser(s, copy(m), m.get("userid").getAsString()));
                }
                return list(list);
            }
            case "AddMessageService": {
                JsonObject m = entry("toid", me, to);
                m.addProperty("message", p.get("message"));
                m.addProperty("createtime", now());
                m.addProperty("isread", "0");
                s.array("social_messages").add(m);
                return result("1", "发送成功");
            }
            case "GetUserListService": {
                JsonArray list = new JsonArray();
                for (JsonObject u : users(s)) {
                    if (u.get("nickname").getAsString().contains(p.get("nickname"))) {
                        list.add(withUser(s, new JsonObject(), u.get("id").getAsString()));
                    }
                }
                return list.size() == 0 ? result("2", "没有找到该玩家") : list(list);
            }
            case "GetGameBlackListService": {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.array("social_blacklist")) {
                    if (e.getAsJsonObject().get("userid").getAsString().equals(me)) {
                        list.add(withUser(s, copy(e.getAsJsonObject()), e.getAsJsonObject().get("blackid").getAsString()));
                    }
                }
                return list(list);
            }
            case "AddGameBlackListService": {
                if (pair(s.array("social_blacklist"), "blackid", me, p.get("blackid")) != null) {
                    return result("2", "已在黑名单中");
                }
                JsonObject b = entry("blackid", me, p.get("blackid"));
                b.addProperty("createtime", now());
                s.array("social_blacklist").add(b);
                return result("1", "加入成功");
            }
            case "RemoveGameBlackListService":
                s.array("social_blacklist").remove(pair(s.array("social_blacklist"), "blackid", me, p.get("blackid")));
                return result("1", "移除成功");
            case "GetUserInfoService": {
                JsonObject u = user(s, me);
                return u == null ? result("2", "用户不存在") : Endpoints.withResult(u).toString();
            }
            case "AddGiftService": {
                // the giver pays needgold of its gold; the receiver's meili grows by one
                JsonObject giver = user(s, me);
                int cost = Integer.parseInt(p.get("needgold"));
                if (num(giver, "gold") < cost) {
                    return result("2", "金币不足");
                }
                giver.addProperty("gold", String.valueOf(num(giver, "gold") - cost));
                user(s, to).addProperty("meili", String.valueOf(num(user(s, to), "meili") + 1));
                return result("1", "礼物已送出");
            }
            case "InviteFamilyService":
                s.array("social_invites").add(entry("friendid", p.get("familyid"), p.get("friendid")));
                return result("1", "邀请成功");
            default:
                return null;
        }
    }

    static List<JsonObject> users(GameServer s) {
        List<JsonObject> all = new ArrayList<>();
        for (String key : new String[]{"users", "social_users"}) {
            for (JsonElement e : s.array(key)) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    static JsonObject user(GameServer s, String id) {
        JsonObject u = find(s.array("users"), "id", id);
        return u != null ? u : find(s.array("social_users"), "id", id);
    }

    /** Adds the user's id, nickname and picture to a row. */
    static JsonObject withUser(GameServer s, JsonObject row, String id) {
        JsonObject u = user(s, id);
        row.addProperty("id", id);
        row.addProperty("nickname", u.get("nickname").getAsString());
        row.addProperty("picurl", u.has("picurl") ? u.get("picurl").getAsString() : "");
        return row;
    }

    /** The messages between two users, newest first. */
    static List<JsonObject> talk(GameServer s, String a, String b) {
        List<JsonObject> talk = new ArrayList<>();
        for (JsonElement e : s.array("social_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (pair(m, "toid", a, b) || pair(m, "toid", b, a)) {
                talk.add(0, m);
            }
        }
        return talk;
    }

    static boolean pair(JsonObject o, String key, String userid, String other) {
        return o.get("userid").getAsString().equals(userid) && o.get(key).getAsString().equals(other);
    }

    static JsonObject pair(JsonArray list, String key, String userid, String other) {
        for (JsonElement e : list) {
            if (pair(e.getAsJsonObject(), key, userid, other)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject entry(String key, String userid, String other) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", userid);
        o.addProperty(key, other);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? Integer.parseInt(o.get(key).getAsString()) : 0;
    }

    static String list(JsonArray list) {
        JsonObject o = Endpoints.ok();
        o.add("list", list);
        return o.toString();
    }
}
