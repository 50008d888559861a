/*
 * Stand-in for the game's server's game in a room (area "Game", with GameEndpoints): the room's
 * state (GetHouseinfoService) and a plain scripted game. Each client action moves the script one
 * step: ready -> deal and night (6.0: role order first); the night action -> day, speaking turn;
 * stop speaking -> vote; the vote -> "投票结束" -> "游戏结束", or night again while the day is
 * before the last of state "game_days" (default 1). The speaker is told when its turn to publish
 * starts and stops. The state is updated before the room master announces each step. Also: watch and return (oblist), the mic queue before a game
 * (pmlist, paimaispeak/paimaistop), a killer's self-reveal; state "game_myrole" sets the client's
 * dealt role (default "1" police).
 */
package gameserver;

import static gameserver.GameEndpoints.json;
import static gameserver.GameEndpoints.num;
import static gameserver.GameEndpoints.players;
import static gameserver.GameEndpoints.str;
import static gameserver.GameEndpoints.subject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class GameScript {

    static String answer(GameServer s, String endpoint, Map<String, String> p) throws Exception {
        JsonObject r = GameEndpoints.room(s, p);
        if (r == null && !"AddLoudspeakerService".equals(endpoint)) {
            return null;
        }
        String jid = r == null ? null : str(r, "roomname");
        JsonObject me = r == null ? null : Endpoints.find(players(s, r), "userid", p.get("userid"));
        switch (endpoint) {
            case "GetHouseinfoService": {
                JsonObject o = Endpoints.ok();
                for (String key : new String[]{"gameversion", "roomstate", "daynum", "speakseat", "maxnum"}) {
                    o.addProperty(key, num(r, key));
                }
                o.addProperty("rtmpurl", str(s.state, "game_rtmp"));
                o.addProperty("soundurl", s.base() + "files/" + str(s.state, "game_sound"));
                o.addProperty("gameid", str(r, "gameid"));
                o.add("list", players(s, r));
                for (String key : new String[]{"policertmp", "killerrtmp", "oblist", "pmlist", "todaydead", "knowroles"}) {
                    o.add(key, r.has(key) ? r.get(key) : new JsonArray());
                }
                o.addProperty("subject", subject(s, r));
                return o.toString();
            }
            case "UpdateReadyService": {
                if (me == null) {
                    return Endpoints.result("2", "旁观中不能准备");
                }
                me.addProperty("isready", 1 - num(me, "isready"));
                if (num(me, "isready") == 1 && num(r, "roomstate") == -1) {
                    step(s, r, () -> deal(s, r, me));
                }
                return Endpoints.ok().toString();
            }
            case "UpdateRoleService": {
                me.addProperty("playerrole", p.get("playerrole"));
                step(s, r, () -> night(s, r));
                return Endpoints.ok().toString();
            }
            case "AddVoteService": {
                int votetype = Integer.parseInt(p.get("votetype"));
                if (votetype != 0 && num(r, "roomstate") == 0) {
                    step(s, r, () -> day(s, r, me, votetype, p.get("toseat")));
                } else if (votetype == 0 && num(r, "roomstate") == 2) {
                    r.addProperty("voted", p.get("toseat"));
                    step(s, r, () -> end(s, r, me));
                }
                return Endpoints.ok().toString();
            }
            case "AddSpeakInfoService": {
                step(s, r, () -> publish("roompublishstart", jid, p.get("userid")));
                return Endpoints.ok().toString();
            }
            case "StopSpeakingService": {
                step(s, r, () -> {
                    publish("roompublishstop", jid, p.get("userid"));
                    say(r, num(me, "seat") + "号玩家发言结束");
                    r.addProperty("roomstate", 2);
                    r.addProperty("speakseat", -1);
                    RoomMaster.get().subject(jid, subject(s, r));
                    say(r, "开始投票");
                });
                JsonObject o = Endpoints.ok(), info = new JsonObject();
                info.addProperty("roomstate", 2);
                info.addProperty("gameversion", num(r, "gameversion"));
                info.addProperty("speakseat", -1);
                o.add("roominfo", info);
                return o.toString();
            }
            case "GetVoteResultService": {
                JsonObject o = Endpoints.ok(), info = new JsonObject();
                o.addProperty("voteresult", str(r, "voted") + "号玩家被投出");
                info.addProperty("voteinfo", "投" + str(r, "voted") + "号玩家：" + num(me, "seat") + "号");
                o.add("voteinfo", info);
                return o.toString();
            }
            case "GetGameResultService":
                return r.has("result") ? r.get("result").toString() : Endpoints.result("2", "没有游戏结果");
            case "AddRoomMessageService": {
                String message = p.get("message");
                JsonObject m = message.startsWith("{") ? json(message) : new JsonObject();
                JsonObject info = m.has("userinfo") ? m.getAsJsonObject("userinfo") : new JsonObject();
                if (p.containsKey("torole")) {
                    info.addProperty("torole", p.get("torole"));
                }
                if (p.containsKey("color")) {
                    info.addProperty("color", p.get("color"));
                }
                String content = m.has("content") ? str(m, "content") : message;
                step(s, r, () -> RoomMaster.get().say(jid, content, info));
                return Endpoints.ok().toString();
            }
            case "KickUserService": {
                JsonObject kicked = Endpoints.find(players(s, r), "userid", p.get("kickid"));
                if (kicked != null) {
                    players(s, r).remove(kicked);
                    renumber(players(s, r));
                }
                RoomMaster.get().kick(jid, p.get("kickid"));
                step(s, r, () -> RoomMaster.get().subject(jid, subject(s, r)));
                return Endpoints.ok().toString();
            }
            case "AddLoudspeakerService": {
                JsonObject u = GameEndpoints.user(s, p.get("userid")), m = new JsonObject();
                m.addProperty("type", "loudspeaker");
                m.addProperty("nickname", str(u, "nickname"));
                m.addProperty("msg", p.get("message"));
                m.addProperty("picurl", str(u, "picurl"));
                m.addProperty("color", "#FF6600");
                m.addProperty("isvip", str(u, "isvip"));
                for (String to : RoomMaster.get().users.values()) {
                    RoomMaster.get().tell(to, m);
                }
                return Endpoints.ok().toString();
            }
            case "ObPlayerChangeService": {
                // playertoob: off the seat to the observers; obtoplayer: back to the last seat
                if (!r.has("oblist")) {
                    r.add("oblist", new JsonArray());
                }
                JsonArray ob = r.getAsJsonArray("oblist");
                JsonObject watcher = Endpoints.find(ob, "userid", p.get("userid"));
                if ("playertoob".equals(p.get("type")) && me != null) {
                    players(s, r).remove(me);
                    renumber(players(s, r));
                    ob.add(entry(s, p.get("userid"), me));
                } else if ("obtoplayer".equals(p.get("type")) && watcher != null) {
                    if (players(s, r).size() >= num(r, "maxnum")) {
                        return Endpoints.result("2", "座位已满");
                    }
                    ob.remove(watcher);
                    players(s, r).add(GameEndpoints.player(s, p.get("userid"), players(s, r).size() + 1, 0));
                }
                step(s, r, () -> RoomMaster.get().subject(jid, subject(s, r)));
                return Endpoints.ok().toString();
            }
            case "AddPaiMaiService": {
                // the mic queue before a game: the first in the queue is told to speak
                if (!r.has("pmlist")) {
                    r.add("pmlist", new JsonArray());
                }
                JsonArray pm = r.getAsJsonArray("pmlist");
                if (Endpoints.find(pm, "userid", p.get("userid")) != null) {
                    return Endpoints.result("2", "您已在排麦中");
                }
                pm.add(entry(s, p.get("userid"), me));
                if (pm.size() == 1) {
                    step(s, r, () -> paimai(s, r, "paimaispeak", pm.get(0).getAsJsonObject()));
                }
                return Endpoints.ok().toString();
            }
            case "StopPaiMaiService": {
                JsonArray pm = r.has("pmlist") ? r.getAsJsonArray("pmlist") : new JsonArray();
                JsonObject queued = Endpoints.find(pm, "userid", p.get("userid"));
                if (queued != null) {
                    pm.remove(queued);
                    step(s, r, () -> paimai(s, r, "paimaistop", queued));
                }
                return Endpoints.ok().toString();
            }
            case "RenFeiService": {
                // a killer's self-reveal by day: dead, announced, and night falls again
                me.addProperty("isdead", 1);
                step(s, r, () -> {
                    say(r, p.get("seat") + "号玩家认匪");
                    night(s, r);
                });
                return Endpoints.ok().toString();
            }
            case "InviteFriendService": {
                JsonObject invite = new JsonObject();
                invite.addProperty("userid", p.get("userid"));
                invite.addProperty("friendid", p.get("friendid"));
                invite.addProperty("roomname", jid);
                s.array("game_invites").add(invite);
                return Endpoints.ok().toString();
            }
            default:
                return null;
        }
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs a step of the script after the HTTP answer, as the game's server would. */
    static void step(GameServer s, JsonObject r, Step step) throws Exception {
        RoomMaster.get().steps.submit(() -> {
            try {
                Thread.sleep(100);
                synchronized (s) {
                    step.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** roompublishstart / roompublishstop: the speaker's turn to publish starts or stops. */
    static void publish(String type, String jid, String userid) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("roomname", jid.split("@")[0]);
        m.addProperty("userid", userid);
        RoomMaster.get().tell(RoomMaster.get().users.get(userid), m);
    }

    /** A system line in the room. */
    static void say(JsonObject r, String text) throws Exception {
        JsonObject info = new JsonObject();
        info.addProperty("issystem", "1");
        info.addProperty("color", "#FF0000");
        RoomMaster.get().say(str(r, "roomname"), text, info);
    }

    /** Game start: the roles dealt (the client is the police), then night (6.0: role order first). */
    static void deal(GameServer s, JsonObject r, JsonObject me) throws Exception {
        boolean v6 = num(r, "gameversion") == 6;
        String mine = s.state.has("game_myrole") ? str(s.state, "game_myrole") : "1"; // the client's role, "1" police
        r.addProperty("gameid", "g" + System.nanoTime() % 100000);
        r.addProperty("daynum", 1);
        for (JsonElement e : players(s, r)) {
            JsonObject g = e.getAsJsonObject();
            int seat = num(g, "seat");
            String role = g == me ? mine : seat <= 2 ? "2" : "0";
            g.addProperty("playerrole", v6 ? role + (g == me ? "3" : "0") : role);
        }
        r.addProperty("roomstate", v6 ? 3 : -1);
        say(r, "游戏开始");
        JsonObject info = new JsonObject();
        info.addProperty("toseat", num(me, "seat"));
        info.addProperty("color", "#0000FF");
        RoomMaster.get().say(str(r, "roomname"), v6 ? "你的身份：警察、医生" : "你的身份：" + ("2".equals(mine) ? "杀手" : "警察"), info);
        if (v6) {
            RoomMaster.get().subject(str(r, "roomname"), subject(s, r));
            Thread.sleep(500); // the clients fetch their roles first
            say(r, "请在20秒内设置好身份顺序");
        } else {
            night(s, r);
        }
    }

    static void night(GameServer s, JsonObject r) throws Exception {
        r.addProperty("roomstate", 0);
        RoomMaster.get().subject(str(r, "roomname"), subject(s, r));
        say(r, "天黑了，请杀手杀人，警察验人");
    }

    /** The night action done: the result to the actor's role, then day and the client's turn. */
    static void day(GameServer s, JsonObject r, JsonObject me, int votetype, String toseat) throws Exception {
        JsonObject info = new JsonObject();
        info.addProperty("votetype", votetype);
        info.addProperty("color", "#0000FF");
        RoomMaster.get().say(str(r, "roomname"), toseat + "号玩家是" + (Integer.parseInt(toseat) <= 2 ? "杀手" : "好人"), info);
        JsonArray list = players(s, r);
        JsonObject victim = list.get(list.size() - 1 - num(r, "daynum")).getAsJsonObject();
        victim.addProperty("isdead", 1);
        JsonArray dead = new JsonArray();
        JsonObject seat = new JsonObject();
        seat.addProperty("seat", num(victim, "seat"));
        dead.add(seat);
        r.add("todaydead", dead);
        r.addProperty("roomstate", 1);
        r.addProperty("speakseat", num(me, "seat"));
        RoomMaster.get().subject(str(r, "roomname"), subject(s, r));
        say(r, "天亮了，昨晚" + num(victim, "seat") + "号玩家死亡");
        say(r, num(me, "seat") + "号玩家请发言");
    }

    /**
     * The day vote: "投票结束", then "游戏结束" with the result kept for GetGameResultService; before
     * the game's last day, the voted player dies and night falls again.
     */
    static void end(GameServer s, JsonObject r, JsonObject me) throws Exception {
        say(r, "投票结束");
        if (num(r, "daynum") < (s.state.has("game_days") ? num(s.state, "game_days") : 1)) {
            Endpoints.find(players(s, r), "seat", str(r, "voted")).addProperty("isdead", 1);
            r.addProperty("daynum", num(r, "daynum") + 1);
            night(s, r);
            return;
        }
        JsonObject result = Endpoints.ok(), u = new JsonObject();
        result.addProperty("gameresult", "好人胜利");
        result.addProperty("gameid", str(r, "gameid"));
        result.addProperty("url", "");
        result.addProperty("urltitle", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : players(s, r)) {
            JsonObject g = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("userid", str(g, "userid"));
            o.addProperty("seat", num(g, "seat"));
            o.addProperty("playerrole", str(g, "playerrole"));
            o.add("userinfo", g.get("userinfo"));
            list.add(o);
            g.addProperty("playerrole", "-1");
            g.addProperty("isdead", 0);
            g.addProperty("isready", g == me ? 0 : 1);
        }
        result.add("playerlist", list);
        r.add("result", result);
        r.addProperty("roomstate", -1);
        r.addProperty("speakseat", -1);
        r.add("todaydead", new JsonArray());
        RoomMaster.get().subject(str(r, "roomname"), subject(s, r));
        say(r, "游戏结束，好人胜利");
    }

    /** An observer's or queued player's entry: {userid, nickname, picurl, seat}. */
    static JsonObject entry(GameServer s, String userid, JsonObject seat) {
        JsonObject u = GameEndpoints.user(s, userid), o = new JsonObject();
        o.addProperty("userid", userid);
        o.addProperty("nickname", u == null ? userid : str(u, "nickname"));
        o.addProperty("picurl", u == null ? "" : str(u, "picurl"));
        o.addProperty("seat", seat == null ? -1 : num(seat, "seat"));
        return o;
    }

    /** paimaispeak / paimaistop to every user in the room, about this queued player. */
    static void paimai(GameServer s, JsonObject r, String type, JsonObject queued) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("roomname", str(r, "roomname"));
        m.addProperty("userid", str(queued, "userid"));
        m.addProperty("nickname", str(queued, "nickname"));
        m.addProperty("speaktime", num(r, "speaktime"));
        for (String to : RoomMaster.get().users.values()) {
            RoomMaster.get().tell(to, m);
        }
    }

    static void renumber(JsonArray list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getAsJsonObject().addProperty("seat", i + 1);
        }
    }
}
