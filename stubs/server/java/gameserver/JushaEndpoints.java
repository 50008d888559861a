/*
 * Stand-in for the game's server, the 聚杀 area (see GameServer): news, locations and the count of
 * players in a city, meet-ups (list, detail, create, sign-up, sign-up list, report), adding a
 * friend from a sign-up list, and file uploads. State keys: jusha_news, jusha_locations, jusha_list,
 * jusha_players, jusha_reports; friends are the social area's social_friends.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class JushaEndpoints {

    static final int NEWS_PAGE = 10;

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        String me = p.get("userid");
        switch (endpoint) {
            case "GetNewsService": {
                JsonArray news = s.array("jusha_news"), page = new JsonArray();
                int from = (Integer.parseInt(p.get("pageindex")) - 1) * NEWS_PAGE;
                for (int i = from; i < news.size() && i < from + NEWS_PAGE; i++) {
                    page.add(news.get(i));
                }
                return list(page);
            }
            case "UpdateLocationService": {
                JsonObject at = new JsonObject();
                for (String k : new String[]{"userid", "createtime", "latitude", "lontitude", "radius", "addr", "province"}) {
                    at.addProperty(k, p.get(k));
                }
                JsonObject old = Endpoints.find(s.array("jusha_locations"), "userid", me);
                if (old != null) {
                    s.array("jusha_locations").remove(old);
                }
                s.array("jusha_locations").add(at);
                return Endpoints.result("1", "");
            }
            case "GetTongChengService": {
                // the players whose last reported address lies in the city
                int count = 0;
                for (JsonElement e : s.array("jusha_locations")) {
                    String addr = e.getAsJsonObject().get("addr").getAsString();
                    count += !p.get("city").isEmpty() && addr.contains(p.get("city")) ? 1 : 0;
                }
                JsonObject o = Endpoints.ok();
                o.addProperty("peoplenum", String.valueOf(count));
                return o.toString();
            }
            case "GetJuShaListService": {
                JsonArray in = new JsonArray();
                for (JsonElement e : s.array("jusha_list")) {
                    if (e.getAsJsonObject().get("city").getAsString().equals(p.get("city"))) {
                        in.add(e);
                    }
                }
                return list(in);
            }
            case "GetJuShaInfoService": {
                JsonObject js = Endpoints.find(s.array("jusha_list"), "id", p.get("jushaid"));
                return js == null ? Endpoints.result("2", "聚杀不存在") : Endpoints.withResult(js).toString();
            }
            case "AddJuShaService": {
                JsonObject js = new JsonObject();
                for (String k : new String[]{"title", "address", "city", "playtime", "maxnum", "percost", "contacts",
                        "contactnum", "description", "picurl", "userid"}) {
                    js.addProperty(k, p.get(k));
                }
                js.addProperty("id", String.valueOf(1 + s.array("jusha_list").size()));
                js.addProperty("nownum", 0);
                s.array("jusha_list").add(js);
                return Endpoints.result("1", "创建成功");
            }
            case "InJuShaService": {
                JsonObject js = Endpoints.find(s.array("jusha_list"), "id", p.get("jushaid"));
                int count = Integer.parseInt(p.get("peoplenum"));
                int now = js == null ? 0 : js.get("nownum").getAsInt() + count;
                if (js == null || now > js.get("maxnum").getAsInt()) {
                    return Endpoints.result("2", js == null ? "聚杀不存在" : "报名人数已满");
                }
                js.addProperty("nownum", now);
                JsonObject user = Endpoints.find(s.array("users"), "id", me);
                JsonObject player = new JsonObject();
                player.addProperty("jushaid", p.get("jushaid"));
                player.addProperty("userid", me);
                player.addProperty("nickname", p.get("nickname"));
                player.addProperty("phonenum", user == null ? "" : user.get("username").getAsString());
                player.addProperty("peoplenum", count);
                s.array("jusha_players").add(player);
                return Endpoints.result("1", "");
            }
            case "GetInJuShaListService": {
                JsonArray in = new JsonArray();
                for (JsonElement e : s.array("jusha_players")) {
                    JsonObject player = e.getAsJsonObject();
                    if (player.get("jushaid").getAsString().equals(p.get("jushaid"))) {
                        player = Endpoints.withResult(player);
                        player.remove("result");
                        player.addProperty("isfriend", SocialEndpoints.pair(s.array("social_friends"), "toid", me, player.get("userid").getAsString()) != null ? 1 : 0);
                        in.add(player);
                    }
                }
                return list(in);
            }
            case "AddReportService": {
                JsonObject report = new JsonObject();
                report.addProperty("userid", me);
                report.addProperty("jushaid", p.get("jushaid"));
                report.addProperty("content", p.get("content"));
                s.array("jusha_reports").add(report);
                return Endpoints.result("1", "");
            }
            default:
                return null;
        }
    }

    static String list(JsonArray list) {
        JsonObject o = Endpoints.ok();
        o.add("list", list);
        return o.toString();
    }
}
