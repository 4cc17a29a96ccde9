// Stand-in backend: what HomeMenu, its services and the map call.
// Kept in the ships (cxjbid: the credit level; gzzt: 0 in the waiting line, 1 stepped aside;
// location: the last uploaded fix), "creditLevels" (each level's functions), "messages" (pushed to
// a ship once each: tszt 0 new, 1 sent, 2 received, 3 read) and "home" (the pilot switch and the
// area where a ship may upload its location). A ship waits at a lock while its last declaration
// is approved (sbzt 2, or 4 registered another way); a passed one (sbzt 5) waits for its
// evaluation until "evaluations" holds one for it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;

        // The home bar: declaration state (0 none, 1 under review, 2 approved, 3 refused), its
        // registration state (1 registered, 2 paid, 4 none) and the credit level.
        server.on("/cbController!getHomeCbInfoByCbId.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbId"));
            if (ship == null) {
                return "-1";
            }
            JSONObject d = DeclarationRoutes.last(state, ship.getString("cbId"));
            String sbzt = d == null ? "0" : d.getString("sbzt");
            JSONObject answer = new JSONObject(true);
            if (waiting(d)) {
                JSONObject bill = state.find("bills", "djh", d.getString("djh"));
                answer.put("sbzt", "2");
                answer.put("djzt", bill != null && "1".equals(bill.getString("sfjf")) ? "2" : "1");
            } else {
                answer.put("sbzt", "1".equals(sbzt) || "3".equals(sbzt) ? sbzt : "0");
                answer.put("djzt", "4");
            }
            JSONObject level = state.find("creditLevels", "cxjbid", ship.getString("cxjbid"));
            answer.put("cxjbmc", level == null ? "" : level.getString("cxjbmc"));
            answer.put("cxjbid", level == null ? "" : level.getString("cxjbid"));
            return answer;
        });
        // Every credit level with its functions, stamped with the time of the answer.
        server.on("/cbController!getAllCxtgnByCxjbId.a", request -> {
            JSONArray levels = new JSONArray();
            for (Object o : state.list("creditLevels")) {
                JSONObject level = (JSONObject) ((JSONObject) o).clone();
                level.put("time", now());
                levels.add(level);
            }
            return levels;
        });
        // The account's state: 1 in use, 2 stopped, 0 unknown.
        server.on("/zhController!getCxtzhZtNew.a", request -> {
            JSONObject account = state.find("accounts", "zh", request.get("zh"));
            return account == null ? "0" : "1".equals(account.getString("status")) ? "1" : "2";
        });

        // The passage state of a waiting ship: 0 in the line, 1 stepped aside, 2 not waiting.
        server.on("/cz!getGzStatusByCbId.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            if (ship == null) {
                return LoginRoutes.code("0001", "船舶不存在");
            }
            boolean waits = waiting(DeclarationRoutes.last(state, ship.getString("cbId")));
            return LoginRoutes.code("0000", waits ? gzzt(ship) : "2");
        });
        // Where the ship would stand after (re)joining the line: behind every ship in it.
        server.on("/cz!getLineUpMessage.a", request -> {
            JSONObject d = DeclarationRoutes.last(state, request.get("cbid"));
            if (!waiting(d)) {
                return LoginRoutes.code("0001", "您船未在待闸中");
            }
            int place = 1;
            for (Object o : state.list("ships")) {
                JSONObject other = (JSONObject) o;
                JSONObject od = DeclarationRoutes.last(state, other.getString("cbId"));
                if (other.getString("cbId").equals(d.getString("cbId")) || !waiting(od) || !"0".equals(gzzt(other))
                        || !od.getString("czsId").equals(d.getString("czsId")) || !od.getString("hx").equals(d.getString("hx"))) {
                    continue;
                }
                place++;
            }
            return LoginRoutes.code("0000", "排在" + DeclarationRoutes.lock(state, d.getString("czsId")).getString("orgSimpleName")
                    + "船闸" + ("1".equals(d.getString("hx")) ? "上行" : "下行") + "待闸队列第" + place + "位");
        });
        // Steps a waiting ship aside, or back into the line.
        server.on("/cz!updateCzState.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            if (ship == null || !waiting(DeclarationRoutes.last(state, ship.getString("cbId")))) {
                return LoginRoutes.code("0001", "您船未在待闸中，无法变更过闸状态");
            }
            ship.put("gzzt", "0".equals(gzzt(ship)) ? "1" : "0");
            return LoginRoutes.code("0000", "0".equals(gzzt(ship)) ? "已申请过闸" : "已申请暂不过闸");
        });

        // Whether the ship's position is known (0000), so it need not upload one.
        server.on("/cz!checkDeclareStatus.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            return ship != null && ship.get("location") != null ? LoginRoutes.code("0000", "")
                    : LoginRoutes.code("0001", "未获取到船舶位置");
        });
        // Keeps the uploaded fix when it lies in the declaration area.
        server.on("/cz!saveMobileLocation.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            JSONObject area = state.data.getJSONObject("home").getJSONObject("declareArea");
            double lon;
            double lat;
            try {
                lon = Double.parseDouble(request.get("longitude"));
                lat = Double.parseDouble(request.get("latitude"));
            } catch (RuntimeException e) {
                return LoginRoutes.code("0001", "定位数据无效");
            }
            if (ship == null) {
                return LoginRoutes.code("0001", "船舶不存在");
            }
            if (lon < area.getDoubleValue("minLongitude") || lon > area.getDoubleValue("maxLongitude")
                    || lat < area.getDoubleValue("minLatitude") || lat > area.getDoubleValue("maxLatitude")) {
                return LoginRoutes.code("0002", "您船当前位置不在船闸申报范围内");
            }
            JSONObject location = new JSONObject(true);
            location.put("longitude", lon);
            location.put("latitude", lat);
            location.put("time", now());
            ship.put("location", location);
            return LoginRoutes.code("0000", "");
        });
        // The locks' ids, for the ship-in-lock page.
        server.on("/cz!getZcxxByCzsId.a", request -> {
            JSONArray ids = new JSONArray();
            for (Object o : state.list("locks")) {
                JSONObject id = new JSONObject(true);
                id.put("czId", ((JSONObject) o).getString("orgId"));
                ids.add(id);
            }
            return LoginRoutes.code("0000", ids);
        });

        // The passage waiting for its evaluation (0000), as the declaration entry offers it to
        // InfoFwpjDetail, which reads the direction by its name.
        server.on("/cz!queryEvaluate.a", request -> {
            JSONArray pending = pending(state, request.get("cbid"));
            if (pending.isEmpty()) {
                return LoginRoutes.code("0001", "暂无待评价的过闸记录");
            }
            JSONObject first = pending.getJSONObject(0);
            first.put("hx", "1".equals(first.getString("hx")) ? "上行" : "下行");
            return LoginRoutes.code("0000", first);
        });
        server.on("/pjController!getFwpjListByCbId.a", request -> pending(state, request.get("cbId")));

        // The lock where the ship waits, and the pilot application switch.
        server.on("/sbController!getSbczsByCbId.a", request -> {
            JSONObject d = DeclarationRoutes.last(state, request.get("cbId"));
            return d == null ? "-1" : DeclarationRoutes.lock(state, d.getString("czsId")).getString("orgSimpleName");
        });
        server.on("/sbController!getYssqkgzt.a", request -> state.data.getJSONObject("home").getString("yssqkgzt"));

        // Whether the waiting ship still owes the fee of its declaration: 1 yes, 0 no.
        server.on("/jfcontroller!checkCbneedJf.a", request -> {
            JSONObject d = DeclarationRoutes.last(state, request.get("cbId"));
            JSONObject bill = d == null ? null : state.find("bills", "djh", d.getString("djh"));
            return waiting(d) && (bill == null || !"1".equals(bill.getString("sfjf"))) ? "1" : "0";
        });

        // The message service: the ship's next message not sent yet (-1 for none), then the
        // receipt and the read mark.
        server.on("/xxController!getTsMsgByCbId.a", request -> {
            for (JSONObject m : state.all("messages", "cbId", request.get("cbId"))) {
                if ("0".equals(m.getString("tszt"))) {
                    m.put("tszt", "1");
                    JSONObject answer = new JSONObject(true);
                    for (String key : new String[] {"xxId", "xxlx", "xxbt", "fssj"}) {
                        answer.put(key, m.get(key));
                    }
                    answer.put("xxnr", JSON.toJSONString(m.get("xxnr")));
                    return answer;
                }
            }
            return "-1";
        });
        server.on("/xxController!saveReceivedZdMessage.a", request -> mark(state, request, "2"));
        server.on("/xxController!saveReadedZdMessage.a", request -> mark(state, request, "3"));
        // The notices published in the last sjjg seconds, or -1.
        server.on("/xxController!getThggBySjjg.a", request -> {
            long since = System.currentTimeMillis() - Long.parseLong(request.get("sjjg")) * 1000;
            JSONArray recent = new JSONArray();
            for (Object o : state.list("notices")) {
                try {
                    if (format().parse(((JSONObject) o).getString("ggsj")).getTime() >= since) {
                        recent.add(o);
                    }
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
            return recent.isEmpty() ? "-1" : recent;
        });
    }

    /** Whether the declaration is approved and its ship waits at the lock. */
    static boolean waiting(JSONObject d) {
        return d != null && ("2".equals(d.getString("sbzt")) || "4".equals(d.getString("sbzt")));
    }

    private static String gzzt(JSONObject ship) {
        return ship.getString("gzzt") == null ? "0" : ship.getString("gzzt");
    }

    /** The ship's passed declarations that have no evaluation yet, as the evaluation reads them. */
    private static JSONArray pending(State state, String cbId) {
        JSONArray pending = new JSONArray();
        JSONObject ship = state.find("ships", "cbId", cbId);
        for (JSONObject d : state.all("declarations", "cbId", cbId)) {
            if (!"5".equals(d.getString("sbzt")) || state.find("evaluations", "cbdjId", d.getString("id")) != null) {
                continue;
            }
            JSONObject lock = DeclarationRoutes.lock(state, d.getString("czsId"));
            JSONObject record = new JSONObject(true);
            record.put("evaluate", "0");
            record.put("cbdjId", d.getString("id"));
            record.put("djh", d.getString("djh"));
            record.put("czsId", d.getString("czsId"));
            record.put("djczsId", d.getString("czsId"));
            record.put("czsmc", lock.getString("orgSimpleName"));
            record.put("djczs.organiseSimpleName", lock.getString("orgSimpleName"));
            record.put("hx", d.getString("hx"));
            record.put("cmch", ship.getString("cmch"));
            record.put("createdTime", d.getString("sbsj"));
            record.put("gzqrsj", d.getString("gzqrsj"));
            pending.add(record);
        }
        return pending;
    }

    /** Moves the ship's message on to this state: 1 when it was the ship's, else -1. */
    private static String mark(State state, BackendServer.Request request, String tszt) {
        for (JSONObject m : state.all("messages", "xxId", request.get("xxId"))) {
            if (m.getString("cbId").equals(request.get("cbId"))) {
                if (m.getString("tszt").compareTo(tszt) < 0) {
                    m.put("tszt", tszt);
                }
                return "1";
            }
        }
        return "-1";
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static String now() {
        return format().format(new Date());
    }
}
