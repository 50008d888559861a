/*
 * Stand-in for the game's server, moments area (杀友圈 and battle reports): answers from the
 * state's moments_* lists (seeded from stubs/server/data/moments.json), newest first, five a page.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class MomentsEndpoints {

    static final int PAGE = 5;

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        JsonObject user = Endpoints.find(s.array("users"), "id", String.valueOf(p.get("userid")));
        switch (endpoint) {
            case "GetActionListService":
                return page(s.array("moments_actions"), "userid", p.get("myuserid"), p);
            case "GetActionCommentListService":
                return page(s.array("moments_comments"), "actionid", p.get("actionid"), p);
            case "GetActionSupportListService":
                return page(s.array("moments_supports"), "actionid", p.get("actionid"), p);
            case "GetReportListService":
                return page(s.array("moments_reports"), "userid", p.get("userid"), p);
            case "GetReportCommentListService":
                return page(s.array("moments_report_comments"), "gameid", p.get("gameid"), p);
            case "AddActionService": {
                JsonObject a = entry(user, "content", null);
                a.addProperty("actionid", String.valueOf(600 + s.array("moments_actions").size()));
                a.addProperty("title", p.get("title"));
                a.addProperty("actionpicurl", p.containsKey("picurl") ? p.get("picurl") : "");
                a.addProperty("commentnum", "0");
                a.addProperty("supportnum", "0");
                JsonObject report = Endpoints.find(s.array("moments_reports"), "reportid", String.valueOf(p.get("reportid")));
                if (report != null) {
                    a.addProperty("gameid", report.get("gameid").getAsString());
                    a.addProperty("url", report.get("url").getAsString());
                    a.addProperty("urltitle", report.get("reporttitle").getAsString());
                }
                s.array("moments_actions").add(a);
                return Endpoints.result("1", "发布成功");
            }
            case "RemoveActionService": {
                JsonObject a = Endpoints.find(s.array("moments_actions"), "actionid", p.get("actionid"));
                if (a == null || user == null || !a.get("userid").getAsString().equals(user.get("id").getAsString())) {
                    return Endpoints.result("2", "不能删除这条动态");
                }
                s.array("moments_actions").remove(a);
                return Endpoints.result("1", "删除成功");
            }
            case "AddActionCommentService":
                return add(s, "moments_comments", "commentnum", entry(user, "content", p.get("content")), "actionid", p.get("actionid"));
            case "AddActionSupportService": {
                int gold = Integer.parseInt(user.get("gold").getAsString());
                int num = Integer.parseInt(p.get("goldnum"));
                if (gold < num) {
                    return Endpoints.result("2", "金币不足");
                }
                user.addProperty("gold", String.valueOf(gold - num));
                return add(s, "moments_supports", "supportnum", entry(user, "goldnum", p.get("goldnum")), "actionid", p.get("actionid"));
            }
            case "AddReportCommentService":
                return add(s, "moments_report_comments", null, entry(user, "content", p.get("content")), "gameid", p.get("gameid"));
            case "ShareReportCallBackService": {
                JsonObject share = new JsonObject();
                share.addProperty("gameid", p.get("gameid"));
                share.addProperty("sharetype", p.get("sharetype"));
                s.array("moments_report_shares").add(share);
                return Endpoints.result("1", "分享成功");
            }
            default:
                return null;
        }
    }

    /** One page (pageindex, from 1) of the list's entries whose key matches (all when match is null), newest first. */
    static String page(JsonArray all, String key, String match, Map<String, String> p) {
        int index = Integer.parseInt(p.containsKey("pageindex") ? p.get("pageindex") : "1");
        JsonArray list = new JsonArray();
        int seen = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (match == null || (o.has(key) && o.get(key).getAsString().equals(match))) {
                if (seen++ / PAGE == index - 1) {
                    list.add(o);
                }
            }
        }
        JsonObject o = Endpoints.ok();
        o.add("list", list);
        return o.toString();
    }

    /** A new entry by the user, with its time and one value. */
    static JsonObject entry(JsonObject user, String key, String value) {
        JsonObject e = new JsonObject();
        e.addProperty("userid", user.get("id").getAsString());
        e.addProperty("nickname", user.get("nickname").getAsString());
        e.addProperty("picurl", user.has("picurl") ? user.get("picurl").getAsString() : "");
        e.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (value != null) {
            e.addProperty(key, value);
        }
        return e;
    }

    /** Adds the entry under its moment or game, counting it on the moment when counter is given. */
    static String add(GameServer s, String list, String counter, JsonObject e, String key, String id) {
        e.addProperty(key, id);
        s.array(list).add(e);
        JsonObject a = counter == null ? null : Endpoints.find(s.array("moments_actions"), "actionid", id);
        if (a != null) {
            a.addProperty(counter, String.valueOf(Integer.parseInt(a.get(counter).getAsString()) + 1));
        }
        return Endpoints.result("1", "发送成功");
    }
}
