/*
 * Stand-in for the game server's family endpoints (see GameServer): families, members, join
 * requests, chat, red packets and calls, from the state keys families, familyUsers,
 * familyUserInfo, familyShenqing, familyMessages, familyHongbaos, familySettings
 * (stubs/server/data/family.json). New chat lines are also pushed into the family's MUC room by
 * FamilyMaster.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class FamilyEndpoints {

    static final String[] ROLES = {"", "族长", "副族长", "长老", "堂主", "族员"};

    static String answer(GameServer s, String endpoint, Map<String, String> p) {
        String me = p.get("userid");
        JsonObject family = Endpoints.find(s.array("families"), "id", p.get("familyid"));
        JsonObject mine = Endpoints.find(s.array("familyUsers"), "userid", me);
        switch (endpoint) {
            case "UploadFileService": {
                JsonObject o = Endpoints.ok();
                o.addProperty("path", s.base() + "files/" + p.get("file"));
                return o.toString();
            }
            case "AddFamilyService": {
                if (mine != null) {
                    return Endpoints.result("2", "您已经加入了家族");
                }
                family = new JsonObject();
                family.addProperty("id", String.valueOf(s.array("families").size() + 1));
                for (String k : new String[]{"familyname", "familydescription", "familylogo"}) {
                    family.addProperty(k, p.get(k));
                }
                family.addProperty("familycreator", me);
                family.addProperty("familygold", "0");
                family.addProperty("level", 1);
                family.addProperty("maxnum", "20");
                family.addProperty("maxgold", "1000");
                for (String k : new String[]{"jointype", "hongbaotype", "paimaitype", "zhaojitype"}) {
                    family.addProperty(k, "1");
                }
                s.array("families").add(family);
                addMember(s, family, me, "1");
                return Endpoints.result("1", "创建成功");
            }
            case "GetFamilyByUserService": {
                if (mine == null) {
                    return Endpoints.result("0", "没有家族");
                }
                family = Endpoints.find(s.array("families"), "id", mine.get("familyid").getAsString());
                FamilyMaster.ensureRoom(family.get("id").getAsString());
                JsonObject o = Endpoints.ok();
                o.addProperty("s_family.id", family.get("id").getAsString());
                o.addProperty("familyname", family.get("familyname").getAsString());
                o.addProperty("familycreator", family.get("familycreator").getAsString());
                o.addProperty("nickname", user(s, me).get("nickname").getAsString());
                o.addProperty("familyrole", mine.get("roleid").getAsString());
                return o.toString();
            }
            case "GetFamilyinfoService": {
                if (family == null) {
                    return Endpoints.result("2", "家族不存在");
                }
                JsonObject o = Endpoints.withResult(family);
                o.addProperty("nickname", user(s, family.get("familycreator").getAsString()).get("nickname").getAsString());
                o.addProperty("levelname", family.get("level").getAsInt() + "级家族");
                o.addProperty("familynum", String.valueOf(members(s, family).size()));
                return o.toString();
            }
            case "GetFamilyUserListService": {
                JsonArray list = new JsonArray();
                if ("1".equals(p.get("pageindex"))) {
                    for (JsonElement e : members(s, family)) {
                        JsonObject u = e.getAsJsonObject();
                        JsonObject o = withUser(s, u);
                        o.addProperty("rolename", ROLES[u.get("roleid").getAsInt()]);
                        list.add(o);
                    }
                }
                return list(list);
            }
            case "AddFamilyUserService": {
                if (mine != null) {
                    return Endpoints.result("2", "您已经加入了家族");
                }
                String join = family.get("jointype").getAsString();
                if ("4".equals(join) || ("2".equals(join) && !"1".equals(p.get("isinvite")))) {
                    return Endpoints.result("2", "4".equals(join) ? "该家族禁止加入" : "需要族内成员邀请");
                }
                if ("1".equals(join)) {
                    JsonObject q = new JsonObject();
                    q.addProperty("familyid", family.get("id").getAsString());
                    q.addProperty("userid", me);
                    q.addProperty("shenqingstate", "0");
                    s.array("familyShenqing").add(q);
                } else {
                    addMember(s, family, me, "5");
                }
                return Endpoints.result("1", "1".equals(join) ? "已申请，等待族长验证" : "加入成功");
            }
            case "AddFamilyGoldService": {
                JsonObject u = user(s, me);
                int gold = Integer.parseInt(p.get("gold"));
                if (gold <= 0 || gold > u.get("gold").getAsInt()) {
                    return Endpoints.result("2", "金币不足");
                }
                u.addProperty("gold", String.valueOf(u.get("gold").getAsInt() - gold));
                family.addProperty("familygold", String.valueOf(family.get("familygold").getAsInt() + gold));
                if (mine != null) {
                    mine.addProperty("contribution", String.valueOf(mine.get("contribution").getAsInt() + gold));
                }
                return Endpoints.result("1", "捐献成功");
            }
            case "UpdateFamilyService":
                if (!me.equals(family.get("familycreator").getAsString())) {
                    return Endpoints.result("2", "只有族长才能修改");
                }
                for (String k : new String[]{"jointype", "maxgold", "hongbaotype", "paimaitype", "zhaojitype", "familylogo", "familydescription"}) {
                    family.addProperty(k, p.get(k));
                }
                return Endpoints.result("1", "修改成功");
            case "UpdateFamilyLevelService": {
                int level = family.get("level").getAsInt();
                int gold = family.get("familygold").getAsInt();
                if (gold < level * 100) {
                    return Endpoints.result("2", "家族金币不足，升级需要" + level * 100);
                }
                family.addProperty("familygold", String.valueOf(gold - level * 100));
                family.addProperty("level", level + 1);
                family.addProperty("maxnum", String.valueOf(family.get("maxnum").getAsInt() + 10));
                return Endpoints.result("1", "升级成功");
            }
            case "GetFamilySettingService": {
                JsonArray list = new JsonArray();
                for (String type : new String[]{"消息", "红包", "召集", "排麦"}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("settingtype", type);
                    o.addProperty("settingvalue", setting(s, me, type).get("settingvalue").getAsString());
                    list.add(o);
                }
                return list(list);
            }
            case "UpdateFamilySettingService":
                setting(s, me, p.get("settingtype")).addProperty("settingvalue", p.get("settingvalue"));
                return Endpoints.result("1", "设置成功");
            case "QuitFamilyService":
                s.array("familyUsers").remove(mine);
                return Endpoints.result("1", "已退出家族");
            case "KickFamilyUserService":
            case "UpdateFamilyUserService": {
                // "userid" is the member acted on here, "creator" the one acting
                JsonObject member = Endpoints.find(members(s, family), "userid", p.get("userid"));
                if (!p.get("creator").equals(family.get("familycreator").getAsString()) || member == null || p.get("creator").equals(p.get("userid"))) {
                    return Endpoints.result("2", "只有族长才能管理成员");
                }
                if (endpoint.startsWith("Kick")) {
                    s.array("familyUsers").remove(member);
                } else {
                    member.addProperty("roleid", p.get("roleid"));
                }
                return Endpoints.result("1", "成功");
            }
            case "GetFamilyShenQingService": {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.array("familyShenqing")) {
                    if (e.getAsJsonObject().get("familyid").getAsString().equals(p.get("familyid")) && "1".equals(p.get("pageindex"))) {
                        list.add(withUser(s, e.getAsJsonObject()));
                    }
                }
                return list(list);
            }
            case "UpdateFamilyShenQingService": {
                if (!p.get("creator").equals(family.get("familycreator").getAsString())) {
                    return Endpoints.result("2", "只有族长才能验证");
                }
                for (JsonElement e : s.array("familyShenqing")) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("familyid").getAsString().equals(p.get("familyid")) && q.get("userid").getAsString().equals(p.get("userid"))) {
                        q.addProperty("shenqingstate", p.get("shenqingstate"));
                        if ("1".equals(p.get("shenqingstate"))) {
                            addMember(s, family, p.get("userid"), "5");
                        }
                        return Endpoints.result("1", "成功");
                    }
                }
                return Endpoints.result("2", "申请不存在");
            }
            case "GetFamilyMessageService": {
                JsonArray all = new JsonArray();
                for (JsonElement e : s.array("familyMessages")) {
                    if (e.getAsJsonObject().get("familyid").getAsString().equals(p.get("familyid"))) {
                        all.add(e);
                    }
                }
                int size = Integer.parseInt(p.get("pagesize"));
                int from = all.size() - (Integer.parseInt(p.get("pageindex")) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from - 1; i >= 0 && i >= from - size; i--) {
                    list.add(message(s, all.get(i).getAsJsonObject()));
                }
                return list(list);
            }
            case "AddFamilyMessageService": {
                JsonObject m = new JsonObject();
                m.addProperty("message", p.get("message"));
                m.addProperty("isvoice", "0");
                return post(s, family, me, m);
            }
            case "AddHongBaoService": {
                JsonObject u = user(s, me);
                int gold = Integer.parseInt(p.get("goldnum"));
                if (gold > u.get("gold").getAsInt()) {
                    return Endpoints.result("2", "金币不足");
                }
                u.addProperty("gold", String.valueOf(u.get("gold").getAsInt() - gold));
                JsonObject h = new JsonObject();
                h.addProperty("id", String.valueOf(s.array("familyHongbaos").size() + 1));
                h.addProperty("goldnum", p.get("goldnum"));
                h.addProperty("description", p.get("description"));
                h.addProperty("hongbaonum", p.get("hongbaonum"));
                h.add("list", new JsonArray());
                s.array("familyHongbaos").add(h);
                JsonObject m = new JsonObject();
                m.addProperty("type", "familyhongbao");
                m.addProperty("messageurl", "");
                m.addProperty("hongbaoid", h.get("id").getAsString());
                return post(s, family, me, m);
            }
            case "GetHongBaoListService": {
                JsonObject h = Endpoints.find(s.array("familyHongbaos"), "id", p.get("hongbaoid"));
                if (h == null) {
                    return Endpoints.result("2", "红包不存在");
                }
                JsonArray got = h.getAsJsonArray("list");
                int share = h.get("goldnum").getAsInt() / h.get("hongbaonum").getAsInt();
                if (Endpoints.find(got, "userid", me) == null && got.size() < h.get("hongbaonum").getAsInt()) {
                    JsonObject g = new JsonObject();
                    g.addProperty("userid", me);
                    g.addProperty("hongbaogold", String.valueOf(share));
                    got.add(g);
                    JsonObject u = user(s, me);
                    u.addProperty("gold", String.valueOf(u.get("gold").getAsInt() + share));
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : got) {
                    list.add(withUser(s, e.getAsJsonObject()));
                }
                JsonObject o = Endpoints.ok();
                o.addProperty("goldnum", h.get("goldnum").getAsString());
                o.addProperty("description", h.get("description").getAsString());
                o.add("list", list);
                return o.toString();
            }
            case "AddFamilyZhaojiService": {
                JsonObject m = new JsonObject();
                m.addProperty("type", "familyzhaoji");
                m.addProperty("messageurl", "");
                m.addProperty("roomname", p.get("roomname"));
                m.addProperty("password", p.get("password") == null ? "" : p.get("password"));
                return post(s, family, me, m);
            }
            default:
                return null;
        }
    }

    /** Keeps a chat line and pushes it into the family's room. */
    static String post(GameServer s, JsonObject family, String me, JsonObject m) {
        if (family == null || Endpoints.find(members(s, family), "userid", me) == null) {
            return Endpoints.result("2", "\u4f60\u8fd8\u6ca1\u6709\u52a0\u5165\u5bb6\u65cf");
        }
        m.addProperty("familyid", family.get("id").getAsString());
        m.addProperty("userid", me);
        s.array("familyMessages").add(m);
        FamilyMaster.push(family.get("id").getAsString(), message(s, m).toString());
        return Endpoints.result("1", "发送成功");
    }

    static void addMember(GameServer s, JsonObject family, String userid, String roleid) {
        JsonObject u = new JsonObject();
        u.addProperty("familyid", family.get("id").getAsString());
        u.addProperty("userid", userid);
        u.addProperty("roleid", roleid);
        u.addProperty("contribution", "0");
        s.array("familyUsers").add(u);
        JsonObject m = new JsonObject();
        m.addProperty("familyid", family.get("id").getAsString());
        m.addProperty("sysmsg", user(s, userid).get("nickname").getAsString() + "加入了家族");
        m.addProperty("color", "#3366CC");
        s.array("familyMessages").add(m);
    }

    static JsonArray members(GameServer s, JsonObject family) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("familyUsers")) {
            if (family != null && e.getAsJsonObject().get("familyid").getAsString().equals(family.get("id").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    static JsonObject user(GameServer s, String id) {
        JsonObject u = Endpoints.find(s.array("users"), "id", id);
        return u != null ? u : Endpoints.find(s.array("familyUserInfo"), "id", id);
    }

    /** The entry with the user's nickname and picture added. */
    static JsonObject withUser(GameServer s, JsonObject o) {
        JsonObject copy = Endpoints.withResult(o);
        copy.remove("result");
        JsonObject u = user(s, o.get("userid").getAsString());
        copy.addProperty("nickname", u.get("nickname").getAsString());
        copy.addProperty("picurl", u.has("picurl") ? u.get("picurl").getAsString() : "");
        return copy;
    }

    static JsonObject message(GameServer s, JsonObject m) {
        return m.has("sysmsg") ? m : withUser(s, m);
    }

    static JsonObject setting(GameServer s, String userid, String type) {
        for (JsonElement e : s.array("familySettings")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userid").getAsString().equals(userid) && o.get("settingtype").getAsString().equals(type)) {
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("userid", userid);
        o.addProperty("settingtype", type);
        o.addProperty("settingvalue", "1");
        s.array("familySettings").add(o);
        return o;
    }

    static String list(JsonArray list) {
        JsonObject o = Endpoints.ok();
        o.add("list", list);
        return o.toString();
    }
}
