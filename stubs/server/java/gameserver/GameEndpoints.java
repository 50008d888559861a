/*
 * Stand-in for the game's server's rooms and game (area "Game"): the room list, creating and
 * entering rooms, the friends one may invite, the ratings after a game, the room's state
 * (GetHouseinfoService) and a plain scripted game whose other
 * seats the stand-in fills itself; each client action moves the script one step, and the
 * RoomMaster announces each step over XMPP after the state is updated.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class GameEndpoints {

    static String answer(GameServer s, String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "GetHouseListService": {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.array("game_rooms")) {
                    JsonObject r = e.getAsJsonObject(), o = new JsonObject();
                    players(s, r);
                    o.addProperty("roomname", str(r, "roomname"));
                    o.addProperty("roomtitle", title(r));
                    o.addProperty("roomstate", num(r, "roomstate") == -1 ? "等待开始" : "游戏中");
                    o.addProperty("nownum", players(s, r).size());
                    o.addProperty("maxnum", num(r, "maxnum"));
                    o.addProperty("gameversion", num(r, "gameversion"));
                    list.add(o);
                }
                JsonObject o = Endpoints.ok();
                o.add("list", list);
                return o.toString();
            }
            case "CreateHouseService": {
                String password = p.containsKey("password") ? p.get("password") : "";
                JsonObject r = new JsonObject();
                r.addProperty("roomname", p.get("roomname") + (password.isEmpty() ? "" : "p") + "@conference.localhost");
                r.addProperty("title", p.get("roomtitle"));
                r.addProperty("gameversion", Integer.parseInt(p.get("gameversion")));
                r.addProperty("maxnum", Integer.parseInt(p.get("roomnum")));
                r.addProperty("speaktime", Integer.parseInt(p.get("speaktime")));
                r.addProperty("isvoice", p.get("isvoice"));
                r.addProperty("password", password);
                JsonArray rooms = s.array("game_rooms");
                JsonObject old = Endpoints.find(rooms, "roomname", str(r, "roomname"));
                if (old != null) {
                    rooms.remove(old);
                }
                rooms.add(r);
                return enter(s, r, p, str(r, "title"));
            }
            case "InHouseService": {
                JsonObject r = room(s, p);
                if (r == null) {
                    return Endpoints.result("2", "房间不存在");
                }
                if (!str(r, "password").isEmpty() && !str(r, "password").equals(p.get("password"))) {
                    return Endpoints.result("2", "房间密码错误");
                }
                return enter(s, r, p, title(r));
            }
            case "GetFriendListService": {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.array("social_friends")) {
                    JsonObject f = e.getAsJsonObject();
                    if (str(f, "userid").equals(p.get("userid"))) {
                        JsonObject row = SocialEndpoints.withUser(s, new JsonObject(), str(f, "toid"));
                        row.addProperty("toid", str(f, "toid"));
                        row.addProperty("lastconnecttime", str(f, "createtime"));
                        list.add(row);
                    }
                }
                return SocialEndpoints.list(list);
            }
            case "UpdateFriendlyService":
            case "AddMvpVoteService": {
                // a rating after the game: the rated user's friendliness (good +1, bad -1) or MVP count
                JsonObject u = SocialEndpoints.user(s, p.get("toid"));
                String key = endpoint.startsWith("Add") ? "mvpnum" : "friendly";
                if (u != null) {
                    u.addProperty(key, String.valueOf(SocialEndpoints.num(u, key) + ("0".equals(p.get("type")) ? -1 : 1)));
                }
                return Endpoints.ok().toString();
            }
            default:
                return GameScript.answer(s, endpoint, p);
        }
    }

    /**
     * The client enters: the room master opens the room first, then the client takes a seat. The
     * creator's client puts the 【type】[version] before the title itself.
     */
    private static String enter(GameServer s, JsonObject r, Map<String, String> p, String roomtitle) throws Exception {
        JsonArray list = players(s, r);
        if (!r.has("opened") || !RoomMaster.get().has(str(r, "roomname"))) {
            RoomMaster.get().open(str(r, "roomname"), str(r, "password"), subject(s, r));
            r.addProperty("opened", true);
        }
        if (Endpoints.find(list, "userid", p.get("userid")) == null && list.size() < num(r, "maxnum")) {
            list.add(player(s, p.get("userid"), list.size() + 1, 0));
        } else if (Endpoints.find(list, "userid", p.get("userid")) == null) {
            // no free seat: the one who enters watches
            if (!r.has("oblist")) {
                r.add("oblist", new JsonArray());
            }
            if (Endpoints.find(r.getAsJsonArray("oblist"), "userid", p.get("userid")) == null) {
                r.getAsJsonArray("oblist").add(GameScript.entry(s, p.get("userid"), null));
            }
        }
        JsonObject o = Endpoints.ok();
        o.addProperty("roomname", str(r, "roomname"));
        o.addProperty("roomstate", num(r, "roomstate") == -1 ? "等待开始" : "游戏中");
        o.addProperty("roomnum", list.size() + "/" + num(r, "maxnum"));
        o.addProperty("roomtitle", roomtitle);
        o.addProperty("speaktime", num(r, "speaktime"));
        o.addProperty("soundurl", "");
        JsonObject info = new JsonObject();
        info.addProperty("roomname", str(r, "roomname"));
        info.addProperty("roomstate", num(r, "roomstate"));
        info.addProperty("gameversion", num(r, "gameversion"));
        info.addProperty("rtmpurl", str(s.state, "game_rtmp"));
        info.addProperty("soundurl", s.base() + "files/" + str(s.state, "game_sound"));
        info.addProperty("subject", subject(s, r));
        o.add("roominfo", info);
        return o.toString();
    }

    static JsonObject room(GameServer s, Map<String, String> p) {
        return Endpoints.find(s.array("game_rooms"), "roomname", p.get("roomname"));
    }

    /** The seats, filled by the stand-in's own players up to one free seat. */
    static JsonArray players(GameServer s, JsonObject r) {
        if (!r.has("list")) {
            JsonArray list = new JsonArray();
            for (int seat = 1; seat < num(r, "maxnum"); seat++) {
                list.add(player(s, String.valueOf(90000 + seat), seat, 1));
            }
            r.add("list", list);
            r.addProperty("roomstate", -1);
            r.addProperty("daynum", 0);
            r.addProperty("speakseat", -1);
        }
        return r.getAsJsonArray("list");
    }

    static JsonObject player(GameServer s, String userid, int seat, int ready) {
        JsonObject u = user(s, userid), o = new JsonObject(), info = new JsonObject();
        info.addProperty("nickname", u != null ? str(u, "nickname") : seat + "号机器人");
        info.addProperty("picurl", u != null ? str(u, "picurl") : "");
        o.addProperty("userid", userid);
        o.addProperty("seat", seat);
        o.addProperty("isdead", 0);
        o.addProperty("isfirstdead", 0);
        o.addProperty("isonline", 1);
        o.addProperty("isready", ready);
        o.addProperty("playerrole", "-1");
        o.add("userinfo", info);
        return o;
    }

    static String title(JsonObject r) {
        return ("1".equals(str(r, "isvoice")) ? "【语音】" : "【文字】") + "[" + num(r, "gameversion") + ".0版]" + str(r, "title");
    }

    static String subject(GameServer s, JsonObject r) {
        String[] states = {"天黑了", "白天发言", "投票中", "调整身份"};
        int state = num(r, "roomstate");
        return players(s, r).size() + "," + num(r, "maxnum") + "," + num(r, "gameversion") + ","
                + (state == -1 ? "等待开始" : states[state]);
    }

    static JsonObject user(GameServer s, String id) {
        return SocialEndpoints.user(s, id);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
