// Stand-in backend: what the logistics centre calls: its switches, ship-capacity listings (published,
// listed, shown and cancelled) and cargo listings by port. Kept in the seed's "logistics",
// "capacityListings" and "cargoListings"; places are the dictionaries' second-level qqd entries.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class LogisticsRoutes {

    private LogisticsRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
        // The centre's switches: HomeMenu's logistics entry asks both, publish and cancel the second.
        server.on("/xtzdController!getWlzxkgzt.a", request -> logistics(state).getString("wlzxkgzt"));
        server.on("/wlController!getSjhyxxkgzt.a", request -> logistics(state).getString("hyxxkgzt"));
        server.on("/wlController!getCyxxfbxy.a", request -> logistics(state).getString("cyxxfbxy"));
        server.on("/wlController!getKyhw.a", request -> logistics(state).getJSONArray("cargoKinds"));
        server.on("/wlController!getDm.a", request -> {
            JSONArray places = new JSONArray();
            for (Object o : places(state)) {
                JSONObject place = new JSONObject(true);
                place.put("ID", ((JSONObject) o).getString("qqdId"));
                place.put("VALUE", ((JSONObject) o).getString("qqdmc"));
                places.add(place);
            }
            return places;
        });

        // Ship capacity: the open listings (or one ship's history, open or not), a page at a time.
        server.on("/wlController!getCyxxListByCondition.a", request -> {
            JSONObject condition = JSON.parseObject(request.get("mapInfo"));
            String cbId = condition.getString("cbId");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : state.list("capacityListings")) {
                JSONObject listing = (JSONObject) o;
                if (cbId == null ? open(listing) : cbId.equals(listing.getString("cbId"))) {
                    JSONObject row = capacityRow(state, listing);
                    String amount = listing.getString(listing.containsKey("jzxsl") ? "jzxsl" : "zhdw");
                    if (matches(condition.getString("appParam"), row.getString("cmch"), row.getString("hz"),
                            row.getString("cfd.qqdmc"), row.getString("mdd.qqdmc"), row.getString("dqwz.qqdmc"),
                            row.getString("lxr"))
                            && (condition.getString("zhdw") == null
                            || Double.parseDouble(amount) >= condition.getDoubleValue("zhdw"))) {
                        found.add(row);
                    }
                }
            }
            return page(found, condition);
        });
        server.on("/wlController!getCyxxxxBycbId.a", request -> {
            for (JSONObject listing : state.all("capacityListings", "cbId", request.get("cbId"))) {
                if (open(listing)) {
                    return capacityRow(state, listing);
                }
            }
            return "null";
        });
        server.on("/wlController!getCyxxxxBycyxxId.a", request -> {
            JSONObject listing = state.find("capacityListings", "cyxxId", request.get("cyxxId"));
            if (listing == null) {
                return "null";
            }
            JSONObject detail = capacityRow(state, listing);
            detail.put("cfd", detail.remove("cfd.qqdmc"));
            detail.put("mdd", detail.remove("mdd.qqdmc"));
            detail.put("dqwz", detail.remove("dqwz.qqdmc"));
            return detail;
        });
        // Publishing: one open listing per ship ("1" refuses a second); unknown ships, cargo kinds or
        // places are refused.
        server.on("/wlController!saveCyxx.a", request -> {
            JSONObject info = JSON.parseObject(request.get("saveInfo"));
            String cbId = info.getString("cbId");
            if (state.find("ships", "cbId", cbId) == null || kindNames(state, info.getString("hz")) == null
                    || place(state, info.getString("cfd")) == null || place(state, info.getString("mdd")) == null
                    || place(state, info.getString("dqwz")) == null) {
                return "false";
            }
            for (JSONObject listing : state.all("capacityListings", "cbId", cbId)) {
                if (open(listing)) {
                    return "1";
                }
            }
            JSONObject listing = new JSONObject(true);
            listing.put("cyxxId", state.newId("CYXX"));
            listing.put("xh", String.format("CY%04d", state.list("capacityListings").size() + 1));
            for (String key : new String[] {"cbId", "cmch", "hz", "zhdw", "jzxsl", "cfd", "mdd", "dqwz", "yxqz",
                    "lxr", "lxrxb", "lxdh"}) {
                if (info.containsKey(key)) {
                    listing.put(key, info.getString(key));
                }
            }
            listing.put("cblx", info.getString("CBLX"));
            listing.put("fbrq", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            listing.put("zt", "1");
            state.list("capacityListings").add(listing);
            return "true";
        });
        server.on("/wlController!saveQxcyxx.a", request -> {
            JSONObject listing = state.find("capacityListings", "cyxxId", request.get("cyxxId"));
            if (listing == null || !open(listing)) {
                return "false";
            }
            listing.put("zt", "0");
            return "true";
        });

        // Cargo: the ports with their count of open listings, the open listings of a port, one listing.
        server.on("/wlController!getGkHyxx.a", request -> {
            JSONArray ports = new JSONArray();
            for (Object o : logistics(state).getJSONArray("ports")) {
                JSONObject port = new JSONObject(true);
                port.putAll((JSONObject) o);
                int count = 0;
                for (JSONObject listing : state.all("cargoListings", "gkId", port.getString("gkId"))) {
                    count += open(listing) ? 1 : 0;
                }
                port.put("hysl", count);
                ports.add(port);
            }
            return ports;
        });
        server.on("/wlController!getHyxxListByCondition.a", request -> {
            JSONObject condition = JSON.parseObject(request.get("mapInfo"));
            String gkId = condition.getString("gkId");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : state.list("cargoListings")) {
                JSONObject listing = (JSONObject) o;
                if (!open(listing) || !(gkId == null || gkId.isEmpty() || gkId.equals(listing.getString("gkId")))) {
                    continue;
                }
                JSONObject row = cargoRow(state, listing);
                String amount = listing.getString(kindName(state, listing.getString("hz")).equals("集装箱") ? "jzxsl" : "hwdw");
                if (matches(condition.getString("appParam"), row.getString("hz.zdnr"), row.getString("hwmc"),
                        row.getString("zhdd.qqdmc"), row.getString("xhdd.qqdmc"), row.getString("lxr"))
                        && (condition.getString("hwdw") == null
                        || Double.parseDouble(amount) <= condition.getDoubleValue("hwdw"))) {
                    found.add(row);
                }
            }
            return page(found, condition);
        });
        server.on("/wlController!getHyxxxxByhyxxId.a", request -> {
            JSONObject listing = state.find("cargoListings", "hyxxId", request.get("hyxxId"));
            if (listing == null) {
                return "null";
            }
            JSONObject detail = new JSONObject(true);
            detail.putAll(listing);
            detail.put("hzmc", kindName(state, listing.getString("hz")));
            detail.put("zhdd", place(state, listing.getString("zhdd")));
            detail.put("xhdd", place(state, listing.getString("xhdd")));
            return detail;
        });
    }

    private static JSONObject logistics(State state) {
        return state.data.getJSONObject("logistics");
    }

    private static JSONArray places(State state) {
        return state.data.getJSONObject("dictionaries").getJSONObject("qqd").getJSONArray("ejQqd");
    }

    /** The place's name, or null. */
    private static String place(State state, String qqdId) {
        for (Object o : places(state)) {
            if (((JSONObject) o).getString("qqdId").equals(qqdId)) {
                return ((JSONObject) o).getString("qqdmc");
            }
        }
        return null;
    }

    /** The cargo kind's name, or null. */
    private static String kindName(State state, String id) {
        for (Object o : logistics(state).getJSONArray("cargoKinds")) {
            if (((JSONObject) o).getString("ID").equals(id)) {
                return ((JSONObject) o).getString("VALUE");
            }
        }
        return null;
    }

    /** The names of comma-joined cargo kinds, comma-joined; null when one is unknown. */
    private static String kindNames(State state, String ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            String name = kindName(state, id);
            if (name == null) {
                return null;
            }
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        return names.toString();
    }

    /** Not cancelled and still valid today. */
    private static boolean open(JSONObject listing) {
        return "1".equals(listing.getString("zt"))
                && listing.getString("yxqz").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
    }

    /** A listing as the lists read it: names for the ids, under the flat dotted keys. */
    private static JSONObject capacityRow(State state, JSONObject listing) {
        JSONObject row = new JSONObject(true);
        row.putAll(listing);
        row.put("cb.cbId", row.remove("cbId"));
        row.put("hz", kindNames(state, listing.getString("hz")));
        row.put("cfd.qqdmc", place(state, (String) row.remove("cfd")));
        row.put("mdd.qqdmc", place(state, (String) row.remove("mdd")));
        row.put("dqwz.qqdmc", place(state, (String) row.remove("dqwz")));
        return row;
    }

    private static JSONObject cargoRow(State state, JSONObject listing) {
        JSONObject row = new JSONObject(true);
        row.putAll(listing);
        row.put("hz.zdnr", kindName(state, (String) row.remove("hz")));
        row.put("zhdd.qqdmc", place(state, (String) row.remove("zhdd")));
        row.put("xhdd.qqdmc", place(state, (String) row.remove("xhdd")));
        return row;
    }

    /** Whether any of the texts holds the search text (an empty search holds everything). */
    private static boolean matches(String search, String... texts) {
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        for (String text : texts) {
            if (text != null && text.contains(search.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The requested page of the rows, newest first: {result, totalpages, currpage, totalrecords}. */
    private static JSONObject page(List<JSONObject> rows, JSONObject condition) {
        rows.sort((a, b) -> b.getString("fbrq").compareTo(a.getString("fbrq")));
        int lines = condition.getIntValue("lineNum");
        int page = condition.getIntValue("currPage");
        JSONObject answer = new JSONObject(true);
        answer.put("result", new JSONArray(new ArrayList<>(
                rows.subList(Math.min(rows.size(), (page - 1) * lines), Math.min(rows.size(), page * lines)))));
        answer.put("totalpages", Math.max(1, (rows.size() + lines - 1) / lines));
        answer.put("currpage", page);
        answer.put("totalrecords", rows.size());
        return answer;
    }
}
