// Stand-in backend: what the declaration screens: Register, ConfirmRegister, the pickers, the fleet and the delay application call.
// A declaration ("declarations") holds the submitted registerInfo and: id, djh, cbId, czsId (the declared
// lock's orgId), hx, sbzt (1 submitted, 2 approved and waiting, 3 refused, 4 registered another way,
// 5 lock passed, 0 revoked), ngczs (the orgIds of the locks the voyage passes from the declared one) and sbsj.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DeclarationRoutes {

    private DeclarationRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;

        // The locks open for electronic declaration in direction z (hx): each lock's dzsb lists them.
        server.on("/ad!l.a", request -> {
            JSONArray open = new JSONArray();
            for (Object o : state.list("locks")) {
                JSONObject lock = (JSONObject) o;
                if (lock.getString("dzsb").contains(request.get("z"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("orgNo", lock.getString("orgNo"));
                    item.put("orgName", lock.getString("orgSimpleName"));
                    open.add(item);
                }
            }
            return open;
        });
        // The lock of the ship's last declaration in this direction, or -1.
        server.on("/sbController!getSbczsByCbIdAndHx.a", request -> {
            String name = "-1";
            for (JSONObject d : state.all("declarations", "cbId", request.get("cbId"))) {
                if (d.getString("hx").equals(request.get("hx"))) {
                    name = lock(state, d.getString("czsId")).getString("orgSimpleName");
                }
            }
            return name;
        });
        server.on("/aa!i.a", request -> {
            JSONArray found = new JSONArray();
            for (Object o : state.data.getJSONObject("dictionaries").getJSONObject("qqd").getJSONArray("yjQqd")) {
                String m = request.get("m");
                if (m == null || ((JSONObject) o).getString("qqdmc").contains(m)) {
                    found.add(o);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("yjQqd", found);
            return answer;
        });

        // Submit (s = registerInfo): refused for an unknown ship, a lock closed to electronic
        // declaration in that direction, or a ship with a declaration still open; hczt 2 (修改航次)
        // ends the running voyage.
        server.on("/aa!p.a", request -> {
            JSONObject info = JSON.parseObject(request.get("s"));
            String cbId = info.getString("zdId");
            JSONObject lock = lock(state, info.getString("czsId"));
            String hx = info.getString("hx");
            if (state.find("ships", "cbId", cbId) == null) {
                return refusal("船舶不存在");
            }
            if (lock == null || !lock.getString("dzsb").contains(hx)) {
                return refusal((lock == null ? "" : lock.getString("orgSimpleName"))
                        + ("1".equals(hx) ? "上行" : "下行") + "暂未开通电子申报");
            }
            JSONObject last = last(state, cbId);
            if (last != null && ("1".equals(last.getString("sbzt")) || "2".equals(last.getString("sbzt")))) {
                return refusal("该船舶已有未完成的申报，不能重复申报!");
            }
            if (last != null && "2".equals(info.getString("hczt"))) {
                last.put("hcjs", "1");
            }
            JSONObject d = new JSONObject(true);
            d.put("id", state.newId("SB"));
            d.put("djh", state.newId("DJ"));
            d.put("cbId", cbId);
            d.put("czsId", lock.getString("orgId"));
            d.put("hx", hx);
            d.put("sbzt", "1");
            d.put("sbsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            d.put("ngczs", passes(state, lock.getString("orgId"), hx, info.getString("ejjhqdId")));
            d.put("info", info);
            state.list("declarations").add(d);
            JSONObject answer = new JSONObject(true);
            answer.put("code", "0");
            return answer;
        });
        // The declaration under review, as ConfirmRegister shows it, or -1.
        server.on("/ad!za.a", request -> {
            JSONObject d = last(state, request.get("x"));
            return d == null || !"1".equals(d.getString("sbzt")) ? "-1" : view(state, d);
        });
        // Revoke: only a declaration still under review; codes 2, 3 and 4 tell why not.
        server.on("/ad!t.a", request -> {
            JSONObject d = last(state, request.get("cbid"));
            String sbzt = d == null ? "" : d.getString("sbzt");
            JSONObject answer = new JSONObject(true);
            if ("2".equals(sbzt) || "3".equals(sbzt) || "4".equals(sbzt)) {
                answer.put("code", sbzt);
            } else if ("1".equals(sbzt)) {
                d.put("sbzt", "0");
                answer.put("code", "0");
            } else {
                answer.put("code", "1");
                answer.put("message", "没有可撤销的申报");
            }
            return answer;
        });
        // The running voyage (z = cbId): after a passed lock with locks still ahead, the declaration
        // at the next one, or -1.
        server.on("/aa!o.a", request -> {
            JSONObject d = last(state, request.get("z"));
            if (d == null || !"5".equals(d.getString("sbzt")) || "1".equals(d.getString("hcjs"))
                    || d.getJSONArray("ngczs").size() < 2) {
                return "-1";
            }
            JSONObject record = record(state, d);
            JSONArray ahead = new JSONArray();
            JSONArray ngczs = d.getJSONArray("ngczs");
            for (int i = 1; i < ngczs.size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("czsId", ngczs.getString(i));
                item.put("orgSimpleName", lock(state, ngczs.getString(i)).getString("orgSimpleName"));
                ahead.add(item);
            }
            record.put("dqsbczs", ahead.get(0));
            record.put("ngczs", ahead);
            return record;
        });
        // The barges of the fleet's last declaration (x = cbId), or -1.
        server.on("/ad!y.a", request -> {
            JSONObject answer = null;
            for (JSONObject d : state.all("declarations", "cbId", request.get("x"))) {
                if (!"0".equals(d.getJSONObject("info").getString("bcsl"))) {
                    answer = record(state, d);
                }
            }
            if (answer == null) {
                return "-1";
            }
            JSONObject fleet = new JSONObject(true);
            fleet.put("cdxx", answer.get("cdxx"));
            fleet.put("cckjb", answer.get("cckjb"));
            fleet.put("czjb", answer.get("czjb"));
            return fleet;
        });
        // Home's declaration entry: the last declaration (-1 for none) and the declaration state
        // (0 none or finished, 1 under review, 2 registered, 3 refused).
        server.on("/sbController!getLastSbxxByCbId.a", request -> {
            JSONObject d = last(state, request.get("cbId"));
            return d == null ? "-1" : record(state, d);
        });
        server.on("/sbController!getSbztByCbId.a", request -> {
            JSONObject d = last(state, request.get("cbId"));
            String sbzt = d == null ? "0" : d.getString("sbzt");
            return "4".equals(sbzt) ? "2" : "5".equals(sbzt) ? "0" : sbzt;
        });

        // The older form (ShipRegister): the last state, and whether a fee reduction basis can be
        // claimed.
        server.on("/sbController!getLastDjztByCbId.a", request -> {
            JSONObject d = last(state, request.get("cbId"));
            return d == null ? "0" : d.getString("sbzt");
        });
        server.on("/sbController!isGzjmCb.a", request -> {
            for (Object o : dictionaries(state).getJSONArray("gzjmyj")) {
                if (!((JSONObject) o).getString("xtzdId").isEmpty()) {
                    return "true";
                }
            }
            return "false";
        });

        // The lock-side checks: the measuring switch, a dangerous-goods ship, the chambers, control.
        server.on("/cz!getSwitchStatus.a", request -> LoginRoutes.code("0000", state.data.getString("measuringSwitch")));
        server.on("/cz!getCbDangerous.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            return ship == null ? LoginRoutes.code("0001", "船舶不存在") : LoginRoutes.code("0000", ship.getString("sfwxpcb"));
        });
        server.on("/cz!getCzMessage.a", request -> {
            JSONObject lock = lock(state, request.get("czsId"));
            if (lock == null || lock.getJSONArray("chambers") == null) {
                return LoginRoutes.code("0001", "该船闸暂无闸室信息");
            }
            JSONArray chambers = new JSONArray();
            for (Object o : lock.getJSONArray("chambers")) {
                JSONObject chamber = (JSONObject) ((JSONObject) o).clone();
                int ships = 0;
                int fleets = 0;
                for (JSONObject d : state.all("declarations", "czsId", lock.getString("orgId"))) {
                    String sxzs = d.getJSONObject("info").getString("sxzs");
                    if (("1".equals(d.getString("sbzt")) || "2".equals(d.getString("sbzt")))
                            && sxzs != null && sxzs.contains(chamber.getString("czId"))) {
                        if ("0".equals(d.getJSONObject("info").getString("bcsl"))) {
                            ships++;
                        } else {
                            fleets++;
                        }
                    }
                }
                chamber.put("shcbCount", ships);
                chamber.put("shcdCount", fleets);
                chambers.add(chamber);
            }
            return LoginRoutes.code("0000", chambers);
        });
        server.on("/sbController!getCzgkszByOrganiseId.a", request -> {
            JSONObject lock = lock(state, request.get("orgId"));
            JSONObject answer = new JSONObject(true);
            if (lock != null) {
                answer.put("gkzt", lock.getIntValue("gkzt"));
                answer.put("gktg", lock.getString("gktg"));
            }
            return answer;
        });
        // The lowest credit level (fewest As) of the ship and its barges (cbId = "ship,barge,...").
        server.on("/cbController!getMinCbcxdaBycbId.a", request -> {
            String lowest = null;
            for (String id : request.get("cbId").split(",")) {
                JSONObject ship = state.find("ships", "cbId", id);
                ship = ship == null ? state.find("barges", "cbId", id) : ship;
                JSONObject level = ship == null ? null : state.find("creditLevels", "cxjbid", ship.getString("cxjbid"));
                String name = level == null ? "" : level.getString("cxjbmc");
                lowest = lowest == null || name.length() < lowest.length() ? name : lowest;
            }
            return lowest;
        });
        server.on("/aa!getAllJfdhtk.a", request -> state.list("pointsRules"));
        // The points-exchange page (ActivityJfdh): those rules, one a line.
        server.on("/jfdh/jfdh!index.a", request -> {
            StringBuilder page = new StringBuilder("<h3>积分兑换</h3><ul>");
            for (Object o : state.list("pointsRules")) {
                JSONObject rule = (JSONObject) o;
                page.append("<li>").append(rule.getString("tkmc")).append("：跳号").append(rule.getString("tfcbs"))
                        .append("条船，扣除").append(rule.getString("xhjfs")).append("分</li>");
            }
            return BackendServer.Body.html(page.append("</ul>").toString());
        });

        // Barges and barge groups (a ship's cdbzS).
        server.on("/cbController!getBcxxByCmch.a", request -> {
            JSONObject barge = state.find("barges", "cmch", request.get("cmch"));
            return barge == null ? "-1" : barge;
        });
        server.on("/sbController!saveCdbz.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbId"));
            String name = request.get("cdbzmc");
            if (ship == null || name == null || name.isEmpty()) {
                return "false";
            }
            for (Object o : ship.getJSONArray("cdbzS")) {
                if (name.equals(((JSONObject) o).getString("cdbzmc"))) {
                    return "false";
                }
            }
            JSONObject group = new JSONObject(true);
            group.put("cdbzId", state.newId("BZ"));
            group.put("cdbzmc", name);
            group.put("cdbzmx", JSON.parseArray(request.get("cdbzmx")));
            ship.getJSONArray("cdbzS").add(group);
            return "true";
        });
        server.on("/sbController!deleteCdbzByBzId.a", request -> {
            for (Object o : state.list("ships")) {
                JSONArray groups = ((JSONObject) o).getJSONArray("cdbzS");
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    if (groups.getJSONObject(i).getString("cdbzId").equals(request.get("bzId"))) {
                        groups.remove(i);
                        return "true";
                    }
                }
            }
            return "false";
        });

        // The delay application ("delays") of a ship waiting at a lock: yszt 2 applied, 1 approved.
        server.on("/sbController!getYssqlyList.a", request -> state.list("delayReasons"));
        server.on("/sbController!getYssqXxByCbId.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbId"));
            JSONObject d = last(state, request.get("cbId"));
            if (ship == null) {
                return "-1";
            }
            if (d == null || "5".equals(d.getString("sbzt"))) {
                return "-3";
            }
            if (!"2".equals(d.getString("sbzt"))) {
                return "-2";
            }
            JSONObject delay = state.find("delays", "djh", d.getString("djh"));
            JSONObject info = new JSONObject(true);
            info.put("yszt", delay == null ? 0 : delay.getIntValue("yszt"));
            info.put("djh", d.getString("djh"));
            info.put("hx", d.getString("hx"));
            info.put("gzdlmc", "0".equals(d.getJSONObject("info").getString("bcsl")) ? "单船队列" : "船队队列");
            info.put("organiseSimpleName", lock(state, d.getString("czsId")).getString("orgSimpleName"));
            info.put("xm", ship.getString("cmch"));
            info.put("djczsj", d.getString("sbsj"));
            if (delay != null) {
                info.put("ysyy", delay.getString("ysyy"));
                info.put("ysdjsj", delay.getString("ysdjsj"));
                info.put("ysdjId", delay.getString("ysdjId"));
            }
            return info;
        });
        server.on("/sbController!saveCbdjysXx.a", request -> {
            JSONObject save = JSON.parseObject(request.get("saveInfo"));
            JSONObject d = last(state, save.getString("cbId"));
            String ysyy = save.getString("ysyy");
            if (d == null || !"2".equals(d.getString("sbzt")) || ysyy == null || ysyy.isEmpty()
                    || state.find("delays", "djh", d.getString("djh")) != null) {
                return "false";
            }
            JSONObject delay = new JSONObject(true);
            delay.put("ysdjId", state.newId("YS"));
            delay.put("djh", d.getString("djh"));
            delay.put("cbId", d.getString("cbId"));
            delay.put("ysyy", ysyy);
            delay.put("ysdjsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            delay.put("yszt", 2);
            state.list("delays").add(delay);
            return "true";
        });
        server.on("/sbController!saveCbdjysHf.a", request -> {
            JSONObject delay = state.find("delays", "ysdjId", request.get("ysdjId"));
            JSONObject answer = new JSONObject(true);
            answer.put("flag", delay != null && delay.getIntValue("yszt") == 1);
            if (delay == null || delay.getIntValue("yszt") != 1) {
                answer.put("msg", delay == null ? "未找到该延时申请" : "延时申请尚未审核通过，不能恢复");
            } else {
                state.list("delays").remove(delay);
            }
            return answer;
        });
    }

    private static JSONObject refusal(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", "1");
        answer.put("message", message);
        return answer;
    }

    static JSONObject lock(State state, String orgId) {
        return state.find("locks", "orgId", orgId);
    }

    /** The ship's latest declaration, or null. */
    static JSONObject last(State state, String cbId) {
        JSONObject last = null;
        for (JSONObject d : state.all("declarations", "cbId", cbId)) {
            last = d;
        }
        return last;
    }

    /** The element of a dictionary list whose id field holds the id, or an empty object. */
    private static JSONObject entry(JSONArray list, String idField, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString(idField).equals(id)) {
                return (JSONObject) o;
            }
        }
        return new JSONObject();
    }

    private static JSONObject dictionaries(State state) {
        return state.data.getJSONObject("dictionaries");
    }

    /** An EJQQD name such as 泗阳上游 without its side. */
    private static String ejName(State state, String id) {
        String name = entry(dictionaries(state).getJSONObject("qqd").getJSONArray("ejQqd"), "qqdId", id).getString("qqdmc");
        return name == null ? "" : name.substring(0, name.length() - 2);
    }

    /**
     * The orgIds of the locks passed from the declared one in direction hx (1 up the canal order)
     * to the end point ejjhqdId: "X上游" going up, or "X下游" going down, ends past X.
     */
    static JSONArray passes(State state, String czsId, String hx, String ejjhqdId) {
        JSONArray locks = state.list("locks");
        String end = entry(dictionaries(state).getJSONObject("qqd").getJSONArray("ejQqd"), "qqdId", ejjhqdId).getString("qqdmc");
        int from = locks.indexOf(lock(state, czsId));
        int step = "1".equals(hx) ? 1 : -1;
        int last = from;
        if (end != null) {
            int at = locks.indexOf(state.find("locks", "orgSimpleName", end.substring(0, end.length() - 2)));
            boolean past = end.endsWith("1".equals(hx) ? "上游" : "下游");
            last = past ? at : at - step;
        }
        JSONArray passes = new JSONArray();
        for (int k = 0; k <= Math.max(0, (last - from) * step); k++) {
            passes.add(locks.getJSONObject(from + k * step).getString("orgId"));
        }
        return passes;
    }

    private static JSONObject pair(String prefix, String id, String mc) {
        JSONObject pair = new JSONObject(true);
        pair.put(prefix + "Id", id);
        pair.put(prefix + "Mc", mc);
        return pair;
    }

    /**
     * A declaration as the next-lock form, the fleet data and the last-declaration calls read it:
     * ids with their names.
     */
    static JSONObject record(State state, JSONObject d) {
        JSONObject info = d.getJSONObject("info");
        JSONObject dict = dictionaries(state);
        JSONObject r = new JSONObject(true);
        boolean fleet = !"0".equals(info.getString("bcsl"));
        r.put("sfcd", fleet ? "1" : "2");
        r.put("sfypt", info.getString("sfypt") == null ? "0" : info.getString("sfypt"));
        r.put("djh", d.getString("djh"));
        r.put("hx", d.getString("hx"));
        r.put("sftghyz", info.getString("sftghyz"));
        JSONObject lock = lock(state, d.getString("czsId"));
        JSONObject dqsbczs = new JSONObject(true);
        dqsbczs.put("czsId", lock.getString("orgId"));
        dqsbczs.put("orgSimpleName", lock.getString("orgSimpleName"));
        r.put("dqsbczs", dqsbczs);
        JSONArray ngczs = new JSONArray();
        for (Object id : d.getJSONArray("ngczs")) {
            JSONObject item = new JSONObject(true);
            item.put("czsId", id);
            item.put("orgSimpleName", lock(state, (String) id).getString("orgSimpleName"));
            ngczs.add(item);
        }
        r.put("ngczs", ngczs);
        JSONArray yjQqd = dict.getJSONObject("qqd").getJSONArray("yjQqd");
        r.put("yjqd", pair("yjqd", info.getString("yjqdId"), entry(yjQqd, "qqdId", info.getString("yjqdId")).getString("qqdmc")));
        r.put("ejqd", pair("ejqd", info.getString("ejqdId"), ejName(state, info.getString("ejqdId"))));
        r.put("yjjhqd", pair("yjjhqd", info.getString("yjjhqdId"), entry(yjQqd, "qqdId", info.getString("yjjhqdId")).getString("qqdmc")));
        r.put("ejjhqd", pair("ejjhqd", info.getString("ejjhqdId"), ejName(state, info.getString("ejjhqdId"))));
        JSONObject yjhz = entry(dict.getJSONArray("hwzl"), "xtzdId", info.getString("yjhzId"));
        r.put("yjhz", pair("yjhz", info.getString("yjhzId"), yjhz.getString("zdnr")));
        JSONArray ejhzList = yjhz.getJSONArray("ejhz");
        r.put("ejhz", pair("ejhz", info.getString("ejhzId"),
                ejhzList == null ? null : entry(ejhzList, "xtzdId", info.getString("ejhzId")).getString("zdnr")));
        r.put("jzxsl", info.getString("jzxsl"));
        r.put("sfwxp", info.getString("sfwxp"));
        r.put("cs", info.getString("cs"));
        r.put("sjjkgd", info.getString("sjjkgd"));
        r.put("scdh", info.getString("scdh"));
        // No priority reason or fee reduction (id "") has no name, as on the form.
        String yxgzId = info.getString("yxgzId");
        r.put("yxgzly", pair("yxgzly", yxgzId, yxgzId == null || yxgzId.isEmpty() ? "" : entry(dict.getJSONArray("yxgzly"), "yxgzlyId", yxgzId).getString("yxgzlymc")));
        String gzjmyjId = info.getString("gzjmyjId");
        r.put("gzjmyj", pair("gzjmyj", gzjmyjId, gzjmyjId == null || gzjmyjId.isEmpty() ? "" : entry(dict.getJSONArray("gzjmyj"), "xtzdId", gzjmyjId).getString("zdnr")));
        r.put("bcsl", info.getString("bcsl"));
        JSONArray czjb = new JSONArray();
        JSONArray cckjb = new JSONArray();
        JSONArray cdxx = new JSONArray();
        JSONArray czjbIds = info.getJSONArray("czjb") == null ? new JSONArray() : info.getJSONArray("czjb");
        JSONArray cckIds = info.getJSONArray("cckjb") == null ? new JSONArray() : info.getJSONArray("cckjb");
        for (int i = 0; i < czjbIds.size(); i++) {
            JSONObject level = new JSONObject(true);
            level.put("czjbId", czjbIds.getString(i));
            level.put("czjbMc", entry(dict.getJSONArray("czjb"), "xtzdId", czjbIds.getString(i)).getString("zdnr"));
            czjb.add(level);
        }
        for (int i = 0; i < cckIds.size(); i++) {
            JSONObject level = new JSONObject(true);
            level.put("cckjbId", cckIds.getString(i));
            level.put("cckjbMc", "否".equals(entry(dict.getJSONArray("cck"), "xtzdId", cckIds.getString(i)).getString("zdnr"))
                    ? "不超长宽" : "超长宽");
            cckjb.add(level);
        }
        JSONArray barges = info.getJSONArray("cdxx");
        for (int i = 0; fleet && barges != null && i < barges.size(); i++) {
            JSONObject barge = state.find("barges", "cbId", barges.getString(i));
            JSONObject item = new JSONObject(true);
            item.put("cbId", barges.getString(i));
            item.put("cmch", barge.getString("cmch"));
            item.put("zdxs", barge.getString("cbxs"));
            item.put("zdck", barge.getString("cbkd"));
            item.put("cbzc", barge.getString("cbcd"));
            item.put("jfjs", barge.getString("jfjs"));
            item.put("sfbzhcx", info.getJSONArray("bzhcx").getString(i));
            cdxx.add(item);
        }
        r.put("czjb", czjb);
        r.put("cckjb", cckjb);
        r.put("cdxx", cdxx);
        return r;
    }

    /** A declaration as ConfirmRegister's view shows it: texts, as Register's regInfoChar has them. */
    static JSONObject view(State state, JSONObject d) {
        JSONObject r = record(state, d);
        JSONObject info = d.getJSONObject("info");
        boolean up = "1".equals(d.getString("hx"));
        JSONObject v = new JSONObject(true);
        JSONArray cdxx = new JSONArray();
        for (int i = 0; i < r.getJSONArray("cdxx").size(); i++) {
            JSONObject barge = r.getJSONArray("cdxx").getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("cmch", barge.getString("cmch"));
            item.put("sfbzhcx", barge.getString("sfbzhcx"));
            String czjb = r.getJSONArray("czjb").getJSONObject(i).getString("czjbMc");
            item.put("sfcz", "不超载".equals(czjb) ? "0" : "超载重线".equals(czjb) ? "1" : "2");
            item.put("sfcck", "不超长宽".equals(r.getJSONArray("cckjb").getJSONObject(i).getString("cckjbMc")) ? "0" : "1");
            cdxx.add(item);
        }
        v.put("cdxx", cdxx);
        v.put("hx", up ? "上行" : "下行");
        v.put("sbcz", r.getJSONObject("dqsbczs").getString("orgSimpleName"));
        JSONArray ngcz = new JSONArray();
        for (Object o : r.getJSONArray("ngczs")) {
            ngcz.add(((JSONObject) o).getString("orgSimpleName"));
        }
        v.put("ngcz", ngcz);
        v.put("qd", r.getJSONObject("yjqd").getString("yjqdMc") + "-" + r.getJSONObject("ejqd").getString("ejqdMc") + (up ? "下游" : "上游"));
        v.put("zd", r.getJSONObject("yjjhqd").getString("yjjhqdMc") + "-"
                + entry(dictionaries(state).getJSONObject("qqd").getJSONArray("ejQqd"), "qqdId", info.getString("ejjhqdId")).getString("qqdmc"));
        v.put("yjhz", r.getJSONObject("yjhz").getString("yjhzMc"));
        v.put("jzxsl", info.getString("jzxsl"));
        v.put("ejhz", r.getJSONObject("ejhz").getString("ejhzMc"));
        v.put("sfwxp", "1".equals(info.getString("sfwxp")) ? "是" : "否");
        v.put("sfxny", "1".equals(info.getString("sfxny")) ? "是" : "否");
        v.put("jfdhContent", info.getString("thsl") == null ? "" : "跳号" + info.getString("thsl") + "条船，扣除" + info.getString("kffz") + "分");
        v.put("cs", info.getString("cs"));
        v.put("sjjkgd", info.getString("sjjkgd"));
        v.put("yxgz", r.getJSONObject("yxgzly").getString("yxgzlyMc"));
        v.put("jmyj", r.getJSONObject("gzjmyj").getString("gzjmyjMc"));
        v.put("czjb", r.getJSONArray("czjb").isEmpty() ? "" : r.getJSONArray("czjb").getJSONObject(0).getString("czjbMc"));
        v.put("sfcck", r.getJSONArray("cckjb").isEmpty() || "不超长宽".equals(r.getJSONArray("cckjb").getJSONObject(0).getString("cckjbMc")) ? "否" : "是");
        v.put("scdh", info.getString("scdh"));
        return v;
    }
}
