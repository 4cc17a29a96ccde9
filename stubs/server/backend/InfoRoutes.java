// Stand-in backend: what the lock plan, status pages, messages, notices, track, phone numbers and the other information screens call.
// Kept in "plans" (lock runs by lock, gate, direction), "stations" (each lock's weather, depth, duty,
// average wait and the ships waiting besides those whose declaration waits there), "phones",
// "track" (older passages; passed declarations are passages too), "voyages", "notices",
// "passageRules", "channelDepths", "creditRecords", "evaluations" with "evaluationItems" and
// "satisfaction" (the grades).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InfoRoutes {

    private InfoRoutes() {
    }

    /** More ships than this waiting at the next lock makes a stretch congested. */
    private static final int CONGESTED = 40;

    static void register(BackendServer server) {
        State state = server.state;

        // Lock plan: the ship's lock run, and the ships of a run at a lock, gate and direction.
        server.on("/ddController!getCbzcxxBy.a", request -> {
            JSONObject run = runOf(state, request.get("cbId"));
            if (run == null) {
                return "null";
            }
            JSONObject answer = new JSONObject(true);
            answer.put("DQCZ", run.getString("dqcz"));
            answer.put("NUMHZ", run.getString("hz"));
            List<String> gates = new ArrayList<>();
            int runs = 0;
            for (JSONObject r : runs(state, run.getString("dqcz"), run.getString("hx"), null)) {
                if (!gates.contains(r.getString("hz"))) {
                    gates.add(r.getString("hz"));
                }
                runs += r.getString("hz").equals(run.getString("hz")) ? 1 : 0;
            }
            answer.put("HZNUM", String.valueOf(gates.size()));
            answer.put("ZCNUM", String.valueOf(runs));
            answer.put("NUMZC", run.getString("zc"));
            answer.put("HX", run.getString("hx"));
            answer.put("YJDDSJ", run.getString("yjddsj"));
            return answer;
        });
        server.on("/ddController!checkCbzcxxBy.a", request -> {
            if (state.find("ships", "cbId", request.get("cbId")) == null) {
                return "-2";
            }
            JSONObject run = runAtLock(state, request.get("cbId"));
            if (run == null) {
                return "null";
            }
            JSONObject answer = new JSONObject(true);
            answer.put("YJDDSJ", run.getString("yjddsj"));
            return answer;
        });
        // mapInfo: DQCZ, NUMHZ, HX and NUMZC; a blank NUMZC asks for the gate's first run.
        server.on("/ddController!getZclistBy.a", request -> {
            JSONObject info = JSON.parseObject(request.get("mapInfo"));
            JSONObject found = null;
            for (JSONObject r : runs(state, info.getString("DQCZ"), info.getString("HX"), info.getString("NUMHZ"))) {
                String zc = info.getString("NUMZC");
                if (zc == null || zc.isEmpty() ? found == null || r.getIntValue("zc") < found.getIntValue("zc")
                        : zc.equals(r.getString("zc"))) {
                    found = r;
                }
            }
            if (found == null) {
                return "null";
            }
            JSONArray rows = new JSONArray();
            for (Object o : found.getJSONArray("ships")) {
                JSONObject ship = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("CMCH", ship.getString("cmch"));
                row.put("DJH", ship.getString("djh"));
                row.put("DWH", ship.getString("dwh"));
                row.put("JFJS", ship.getString("jfjs"));
                row.put("CBSIZE", ship.getString("cbsize"));
                row.put("HZ", found.getString("hz"));
                row.put("TF", ship.getString("tf"));
                row.put("YJDDSJ", found.getString("yjddsj"));
                row.put("ZCYBH", found.getString("zc"));
                rows.add(row);
            }
            return rows;
        });
        // The ship-in-lock page: the ship's run (cbid = a ship), or the runs at the listed locks in
        // direction hx (cbid = the lock ids of /cz!getZcxxByCzsId.a joined by commas).
        server.on("/cz!shipLock.a", request -> {
            StringBuilder page = new StringBuilder();
            String hx = request.get("hx");
            List<String> ids = Arrays.asList(String.valueOf(request.get("cbid")).split(","));
            for (Object o : state.list("plans")) {
                JSONObject run = (JSONObject) o;
                boolean shown = hx == null ? run == runOf(state, request.get("cbid"))
                        : hx.equals(run.getString("hx")) && ids.contains(run.getString("czsId"));
                if (shown) {
                    page.append("<h3>").append(run.getString("dqcz")).append(run.getString("hz"))
                            .append(" 第").append(run.getString("zc")).append("闸次 ")
                            .append("1".equals(run.getString("hx")) ? "上行" : "下行").append("</h3><ol>");
                    for (Object s : run.getJSONArray("ships")) {
                        page.append("<li>").append(((JSONObject) s).getString("cmch")).append("</li>");
                    }
                    page.append("</ol>");
                }
            }
            return BackendServer.Body.html(page.toString());
        });

        // Phone numbers: the lock managing the ship, and the numbers of a lock (or of 苏北处).
        server.on("/sbController!getDgczsByCbId.a", request -> {
            if (state.find("ships", "cbId", request.get("cbId")) == null) {
                return "-1";
            }
            JSONObject declaration = declaration(state, request.get("cbId"));
            JSONObject answer = new JSONObject(true);
            if (declaration != null) {
                JSONObject lock = state.find("locks", "orgId", declaration.getString("czsId"));
                answer.put("orgId", lock.getString("orgId"));
                answer.put("organiseSimpleName", lock.getString("orgSimpleName"));
                answer.put("organiseName", lock.getString("orgName"));
            }
            return answer;
        });
        server.on("/xtzdController!getLxfsListByOrgId.a", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject phone : state.all("phones", "orgId", request.get("orgId"))) {
                JSONObject number = new JSONObject(true);
                number.put("lxdhmc", phone.getString("lxdhmc"));
                number.put("lxdhhm", phone.getString("lxdhhm"));
                JSONObject row = new JSONObject(true);
                row.put("orgId", phone.getString("orgId"));
                row.put("lxdh", new JSONArray(Collections.singletonList(number)));
                rows.add(row);
            }
            return rows;
        });

        // Waiting at the locks: the ship's place, every lock's counts and the average wait.
        server.on("/tjController!getDzxxByCbId.a", request -> {
            String cbId = String.valueOf(request.get("cbId")).split(",")[0];
            JSONObject ship = state.find("ships", "cbId", cbId);
            if (ship == null) {
                return "-1";
            }
            JSONObject declaration = declaration(state, cbId);
            if (declaration == null) {
                return "-2";
            }
            String czsId = declaration.getString("czsId");
            String hx = declaration.getString("hx");
            boolean fleet = "1".equals(ship.getString("isCd"));
            JSONObject lock = state.find("locks", "orgId", czsId);
            JSONObject answer = new JSONObject(true);
            JSONObject dgcz = new JSONObject(true);
            dgcz.put("orgId", czsId);
            dgcz.put("orgSimpleName", lock.getString("orgSimpleName"));
            answer.put("dgcz", dgcz);
            answer.put("hx", hx);
            answer.put("cbdjho", declaration.getString("djh"));
            answer.put("ssdlmc", (fleet ? "船队" : "单船") + ("1".equals(hx) ? "上行" : "下行") + "队列");
            JSONObject counts = counts(state, czsId);
            String dir = "1".equals(hx) ? "sx" : "xx";
            JSONObject dccdxtj = new JSONObject(true);
            dccdxtj.put("cdtj", counts.getString("cd" + dir + "tj"));
            dccdxtj.put("dctj", counts.getString("dc" + dir + "tj"));
            answer.put("dccdxtj", new JSONArray(Collections.singletonList(dccdxtj)));
            answer.put("sfcd", fleet ? "船队" : "单船");
            JSONObject run = runAtLock(state, cbId);
            if (run != null) {
                // In a lock run: the run's time and the ship's berth.
                answer.put("dzFlag", "3");
                answer.put("ddsj", run.getString("yjddsj"));
                for (Object o : run.getJSONArray("ships")) {
                    if (cbId.equals(((JSONObject) o).getString("cbId"))) {
                        answer.put("dwh", ((JSONObject) o).getString("dwh"));
                    }
                }
            } else if (HomeRoutes.waiting(declaration)) {
                // Registered at the lock: waiting behind the ships of its kind queued before it.
                answer.put("dzFlag", "1");
                answer.put("dhcbs", String.valueOf(counts.getIntValue((fleet ? "cd" : "dc") + dir + "tj") - 1));
                // The lock's latest run planned in that direction, if any.
                for (JSONObject r : runs(state, lock.getString("orgSimpleName"), hx, null)) {
                    if (!answer.containsKey("ddqk") || answer.getJSONObject("ddqk").getIntValue("ydddjhs") < r.getIntValue("zc")) {
                        answer.put("ddqk", new JSONObject(Collections.singletonMap("ydddjhs", r.getString("zc"))));
                    }
                }
            } else {
                answer.put("dzFlag", "2");
            }
            return answer;
        });
        server.on("/tjController!getPjdzsjBycbId.a", request -> {
            JSONObject declaration = declaration(state, request.get("cbId"));
            return declaration == null ? "-1" : station(state, declaration.getString("czsId")).getString("pjdzsj");
        });
        server.on("/tjController!getDzxxByOrgId.a", request -> {
            JSONArray rows = new JSONArray();
            for (Object o : state.list("locks")) {
                JSONObject lock = (JSONObject) o;
                String orgId = request.get("orgId");
                if (orgId == null || orgId.isEmpty() || orgId.equals(lock.getString("orgId"))) {
                    JSONObject row = counts(state, lock.getString("orgId"));
                    row.put("orgSimpleName", lock.getString("orgSimpleName"));
                    row.put("organiseName", lock.getString("orgName"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.on("/tjController!getAllZxDzcbtjS.a", request -> {
            JSONArray rows = new JSONArray();
            for (Object o : state.list("locks")) {
                JSONObject lock = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("zzjc", lock.getString("orgSimpleName"));
                row.putAll(counts(state, lock.getString("orgId")));
                rows.add(row);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("dztj", rows);
            answer.put("fbsj", format("yyyy-MM-dd HH:mm", new Date()));
            return answer;
        });
        // The ship's open declaration: 1 waiting at the lock, 2 under review.
        server.on("/sbController!getHcxxByCbId.a", request -> {
            if (state.find("ships", "cbId", request.get("cbId")) == null) {
                return "-1";
            }
            JSONArray rows = new JSONArray();
            JSONObject declaration = declaration(state, request.get("cbId"));
            if (declaration != null) {
                JSONObject row = new JSONObject(true);
                row.put("organiseName", state.find("locks", "orgId", declaration.getString("czsId")).getString("orgName"));
                row.put("djzt", HomeRoutes.waiting(declaration) ? "1" : "2");
                rows.add(row);
            }
            return rows;
        });

        // Passage track (three months or all) and the voyage in progress.
        server.on("/tjController!getCbgjByCbId.a", request -> {
            Calendar since = Calendar.getInstance();
            since.add(Calendar.MONTH, -3);
            String after = format("yyyy-MM-dd HH:mm:ss", since.getTime());
            JSONArray rows = new JSONArray();
            for (JSONObject passage : passages(state, request.get("cbId"))) {
                if ("1".equals(request.get("dateFlag")) || passage.getString("gzqrsj").compareTo(after) > 0) {
                    JSONObject row = new JSONObject(true);
                    row.put("djczs", state.find("locks", "orgId", passage.getString("czsId")).getString("orgSimpleName"));
                    row.put("fyzj", passage.getString("fyzj"));
                    row.put("djh", passage.getString("djh"));
                    row.put("djczsj", passage.getString("createdTime"));
                    row.put("gzqrsj", passage.getString("gzqrsj"));
                    row.put("hx", passage.getString("hx"));
                    rows.add(row);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("gjResult", rows);
            return answer;
        });
        server.on("/tjController!getCbHcsj.a", request -> {
            JSONObject voyage = state.find("voyages", "cbId", request.get("cbId"));
            if (voyage == null) {
                return "-1";
            }
            JSONObject answer = new JSONObject(true);
            answer.put("hczt", voyage.getString("hczt"));
            JSONObject hcInfo = new JSONObject(true);
            for (String key : new String[] {"qdmc", "zdmc", "time", "sTime", "eTime"}) {
                hcInfo.put(key, voyage.getString(key));
            }
            answer.put("hcInfo", hcInfo);
            JSONArray gzInfo = new JSONArray();
            for (Object o : voyage.getJSONArray("locks")) {
                JSONObject entry = new JSONObject(true);
                entry.putAll((JSONObject) o);
                entry.put("jgczs", state.find("locks", "orgId", entry.getString("czsId")).getString("orgSimpleName"));
                entry.put("sfdq", "1".equals(entry.getString("sfdq")) ? "1" : "0");
                gzInfo.add(entry);
                if ("1".equals(entry.getString("sfdq"))) {
                    answer.put("dqInfo", entry);
                }
            }
            answer.put("gzInfo", gzInfo);
            JSONObject jfInfo = new JSONObject(true);
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : voyage.getJSONArray("fees")) {
                total = total.add(new BigDecimal(((JSONObject) o).getString("money")));
            }
            jfInfo.put("arr", voyage.getJSONArray("fees"));
            jfInfo.put("zfy", total.toPlainString());
            answer.put("jfInfo", jfInfo);
            return answer;
        });
        // Each lock's state on the ship's voyage: 0 passed, 1 passing, 2 still to pass.
        server.on("/sbController!getDzsbZtByCbId.a", request -> {
            if (state.find("ships", "cbId", request.get("cbId")) == null) {
                return "-1";
            }
            JSONArray rows = new JSONArray();
            JSONObject voyage = state.find("voyages", "cbId", request.get("cbId"));
            String djzt = "0";
            for (Object o : voyage == null ? new JSONArray() : voyage.getJSONArray("locks")) {
                JSONObject entry = (JSONObject) o;
                djzt = "1".equals(entry.getString("sfdq")) ? "1" : "1".equals(djzt) ? "2" : djzt;
                JSONObject row = new JSONObject(true);
                row.put("organiseSimpleName", state.find("locks", "orgId", entry.getString("czsId")).getString("orgSimpleName"));
                row.put("djzt", djzt);
                rows.add(row);
            }
            return rows;
        });
        // A lock's centre page: weather, depth, waiting counts, water level, who is on duty, phones.
        server.on("/xtzdController!getCzxxByCzId.a", request -> {
            JSONArray answer = new JSONArray();
            JSONObject station = station(state, request.get("czId"));
            if (station != null) {
                JSONObject info = new JSONObject(true);
                for (String key : new String[] {"tq", "yxthss", "sw", "zbsz"}) {
                    info.put(key, station.getString(key));
                }
                info.put("dzxx", new JSONArray(Collections.singletonList(counts(state, request.get("czId")))));
                List<String> numbers = new ArrayList<>();
                for (JSONObject phone : state.all("phones", "orgId", request.get("czId"))) {
                    numbers.add(phone.getString("lxdhhm"));
                }
                info.put("lxdhhm", String.join("、", numbers));
                answer.add(info);
            }
            return answer;
        });
        // Traffic between neighbouring locks, on the SOAP web service: getThzkList.
        server.on("/webservice", request -> {
            String body = request.body;
            // The method is the first element in the envelope's Body.
            Matcher method = Pattern.compile("<(?:\\w+:)?(\\w+)").matcher(body.substring(body.indexOf("Body>") + 5));
            String name = method.find() ? method.group(1) : "";
            if (!"getThzkList".equals(name)) {
                return soapFault("no such method: " + name);
            }
            JSONArray rows = new JSONArray();
            JSONArray locks = state.list("locks");
            for (int i = 0; i + 1 < locks.size(); i++) {
                JSONObject next = locks.getJSONObject(i + 1);
                JSONObject counts = counts(state, next.getString("orgId"));
                int waiting = counts.getIntValue("cdsxtj") + counts.getIntValue("cdxxtj")
                        + counts.getIntValue("dcsxtj") + counts.getIntValue("dcxxtj");
                JSONObject row = new JSONObject(true);
                row.put("csOrganiseName", locks.getJSONObject(i).getString("orgSimpleName"));
                row.put("jsOrganiseName", next.getString("orgSimpleName"));
                row.put("thzk", waiting > CONGESTED ? "1" : "0");
                rows.add(row);
            }
            return soap(name, rows.toString());
        });

        // Passage rules.
        server.on("/xxController!getGzxzList.a", request -> {
            JSONArray rows = new JSONArray();
            for (Object o : state.list("passageRules")) {
                JSONObject rule = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("gzxzId", rule.getString("gzxzId"));
                row.put("bt", rule.getString("bt"));
                row.put("fbsj", rule.getString("fbsj"));
                rows.add(row);
            }
            return rows;
        });
        server.on("/xxController!getGzxzDetailByGzxzId.a", request -> {
            JSONObject rule = state.find("passageRules", "gzxzId", request.get("gzxzId"));
            return rule == null ? "" : rule;
        });

        // Navigation notices, newest first, paged; a notice; the channel depths.
        server.on("/xxController!getThggListByCondition.a", request -> {
            JSONObject info = JSON.parseObject(request.get("mapInfo"));
            String title = info.getString("ggbt") == null ? "" : info.getString("ggbt");
            List<JSONObject> notices = new ArrayList<>();
            for (Object o : state.list("notices")) {
                if (((JSONObject) o).getString("ggbt").contains(title)) {
                    notices.add((JSONObject) o);
                }
            }
            notices.sort((a, b) -> b.getString("ggsj").compareTo(a.getString("ggsj")));
            JSONArray rows = new JSONArray();
            for (JSONObject notice : notices) {
                JSONObject row = new JSONObject(true);
                row.put("ggId", notice.getString("ggId"));
                row.put("ggbt", notice.getString("ggbt"));
                row.put("ggsj", notice.getString("ggsj"));
                rows.add(row);
            }
            return page(rows, info.getIntValue("pageNo"), info.getIntValue("pageSize"), "result");
        });
        server.on("/xxController!getThggById.a", request -> {
            JSONObject notice = state.find("notices", "ggId", request.get("ggId"));
            return notice == null ? "" : notice;
        });
        server.on("/tjController!getSsList.a", request -> state.list("channelDepths"));

        // The credit record: points given and taken, newest first, with the running total.
        server.on("/cbController!getCxdaxxInfoByCbId.a", request -> {
            if (state.find("ships", "cbId", request.get("cbId")) == null) {
                return "-1";
            }
            List<JSONObject> records = state.all("creditRecords", "cbId", request.get("cbId"));
            JSONArray rows = new JSONArray();
            int total = 0;
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject row = new JSONObject(true);
                row.putAll(records.get(i));
                total += Integer.parseInt(row.getString("jffz").replace("+", ""));
                row.put("ljjf", String.valueOf(total));
                rows.add(0, row);
            }
            JSONObject info = JSON.parseObject(request.get("mapInfo"));
            return page(rows, info.getIntValue("pageNo"), info.getIntValue("pageSize"), "result");
        });

        // Service evaluation: the ship's passages with their evaluations, the grades, the items, and
        // the submission ("0" when the passage is evaluated already).
        server.on("/cz!getEvaluationHistory.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            if (ship == null) {
                return LoginRoutes.code("0001", "船舶不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject passage : passages(state, ship.getString("cbId"))) {
                JSONObject row = new JSONObject(true);
                row.put("cbdjId", passage.getString("cbdjId"));
                row.put("djh", passage.getString("djh"));
                row.put("djczsId", passage.getString("czsId"));
                row.put("czsmc", state.find("locks", "orgId", passage.getString("czsId")).getString("orgSimpleName"));
                row.put("hx", "1".equals(passage.getString("hx")) ? "上行" : "下行");
                row.put("cmch", ship.getString("cmch"));
                row.put("createdTime", passage.getString("createdTime"));
                row.put("gzqrsj", passage.getString("gzqrsj"));
                JSONObject evaluation = state.find("evaluations", "cbdjId", passage.getString("cbdjId"));
                row.put("evaluate", evaluation == null ? "0" : "1");
                if (evaluation != null) {
                    row.put("pjsj", evaluation.getString("pjsj"));
                    row.put("pjdj", evaluation.getString("pjdj"));
                    row.put("yy", evaluation.getString("yy"));
                }
                rows.add(row);
            }
            JSONObject answer = page(rows, Integer.parseInt(request.get("pageNo")),
                    Integer.parseInt(request.get("pageSize")), "data");
            answer.put("code", "0000");
            return answer;
        });
        server.on("/xtzdController!getMydszByXtzdk.a", request -> state.list("satisfaction"));
        server.on("/pjController!getAllPjyw.a", request -> state.list("evaluationItems"));
        server.on("/ac!x.a", request -> {
            JSONObject s = JSON.parseObject(request.get("s"));
            if (state.find("evaluations", "cbdjId", s.getString("cbdjId")) != null) {
                return "0";
            }
            JSONObject first = s.getJSONArray("data").getJSONObject(0);
            JSONObject evaluation = new JSONObject(true);
            evaluation.put("cbdjId", s.getString("cbdjId"));
            evaluation.put("cbId", s.getString("cbId"));
            evaluation.put("hx", s.getString("hx"));
            evaluation.put("pjsj", format("yyyy-MM-dd HH:mm:ss", new Date()));
            evaluation.put("pjdj", first.getString("pjdj"));
            evaluation.put("yy", first.getString("pjyy"));
            evaluation.put("data", s.getJSONArray("data"));
            state.list("evaluations").add(evaluation);
            return "1";
        });
    }

    /** The lock run whose ships hold this ship, or null. */
    private static JSONObject runOf(State state, String cbId) {
        for (Object o : state.list("plans")) {
            for (Object s : ((JSONObject) o).getJSONArray("ships")) {
                if (cbId != null && cbId.equals(((JSONObject) s).getString("cbId"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** The ship's lock run at the lock and in the direction of its open declaration, or null. */
    private static JSONObject runAtLock(State state, String cbId) {
        JSONObject run = runOf(state, cbId);
        JSONObject d = declaration(state, cbId);
        return run != null && d != null && run.getString("czsId").equals(d.getString("czsId"))
                && run.getString("hx").equals(d.getString("hx")) ? run : null;
    }

    /** The runs at this lock in this direction (and at this gate, unless null). */
    private static List<JSONObject> runs(State state, String dqcz, String hx, String hz) {
        List<JSONObject> runs = new ArrayList<>();
        for (Object o : state.list("plans")) {
            JSONObject run = (JSONObject) o;
            if (run.getString("dqcz").equals(dqcz) && run.getString("hx").equals(hx)
                    && (hz == null || run.getString("hz").equals(hz))) {
                runs.add(run);
            }
        }
        return runs;
    }

    private static JSONObject station(State state, String orgId) {
        return state.find("stations", "orgId", orgId);
    }

    /** The ship's last declaration while it is open: under review (sbzt 1) or waiting (2, 4); else null. */
    private static JSONObject declaration(State state, String cbId) {
        JSONObject d = DeclarationRoutes.last(state, cbId);
        return d != null && ("1".equals(d.getString("sbzt")) || HomeRoutes.waiting(d)) ? d : null;
    }

    /**
     * The ships waiting at a lock, fleets (cd) and single ships (dc), up (sx) and down (xx): the
     * lock's own count and the ships whose declaration waits there.
     */
    private static JSONObject counts(State state, String orgId) {
        JSONObject station = station(state, orgId);
        JSONObject counts = new JSONObject(true);
        for (String key : new String[] {"cdsx", "cdxx", "dcsx", "dcxx"}) {
            int n = station == null ? 0 : station.getIntValue(key);
            for (JSONObject declaration : state.all("declarations", "czsId", orgId)) {
                JSONObject ship = state.find("ships", "cbId", declaration.getString("cbId"));
                String kind = ship != null && "1".equals(ship.getString("isCd")) ? "cd" : "dc";
                String dir = "1".equals(declaration.getString("hx")) ? "sx" : "xx";
                n += declaration == DeclarationRoutes.last(state, declaration.getString("cbId"))
                        && HomeRoutes.waiting(declaration) && key.equals(kind + dir) ? 1 : 0;
            }
            counts.put(key + "tj", String.valueOf(n));
        }
        return counts;
    }

    /**
     * The ship's passages, newest first: the seed's track (passed daysAgo days ago, registered
     * three hours before) and its passed declarations (sbzt 5).
     */
    private static List<JSONObject> passages(State state, String cbId) {
        List<JSONObject> passages = new ArrayList<>();
        for (JSONObject t : state.all("track", "cbId", cbId)) {
            Calendar passed = Calendar.getInstance();
            passed.add(Calendar.DAY_OF_MONTH, -t.getIntValue("daysAgo"));
            JSONObject passage = new JSONObject(true);
            passage.putAll(t);
            passage.put("gzqrsj", format("yyyy-MM-dd HH:mm:ss", passed.getTime()));
            passage.put("createdTime", format("yyyy-MM-dd HH:mm:ss", new Date(passed.getTimeInMillis() - 3 * 3600 * 1000L)));
            passages.add(passage);
        }
        for (JSONObject d : state.all("declarations", "cbId", cbId)) {
            if ("5".equals(d.getString("sbzt"))) {
                JSONObject passage = new JSONObject(true);
                passage.put("cbdjId", d.getString("id"));
                passage.put("djh", d.getString("djh"));
                passage.put("czsId", d.getString("czsId"));
                passage.put("hx", d.getString("hx"));
                passage.put("createdTime", d.getString("sbsj"));
                passage.put("gzqrsj", d.getString("gzqrsj"));
                passage.put("fyzj", "");
                passages.add(passage);
            }
        }
        passages.sort((a, b) -> b.getString("gzqrsj").compareTo(a.getString("gzqrsj")));
        return passages;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Rows pageNo of pageSize: {"totalpages","currpage",key: rows}. */
    private static JSONObject page(JSONArray rows, int pageNo, int pageSize, String key) {
        int pages = (rows.size() + pageSize - 1) / pageSize;
        int page = Math.max(1, Math.min(pageNo, pages));
        JSONObject answer = new JSONObject(true);
        answer.put("totalpages", pages);
        answer.put("currpage", pages == 0 ? 0 : page);
        answer.put(key, new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * pageSize),
                Math.min(rows.size(), page * pageSize))));
        return answer;
    }

    private static BackendServer.Body soap(String method, String value) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:" + method + "Response xmlns:ns2=\"http://inter.service.app.example/\"><return>"
                + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</return></ns2:" + method + "Response></soap:Body></soap:Envelope>";
        return new BackendServer.Body(xml.getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
    }

    private static BackendServer.Body soapFault(String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + message
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        return new BackendServer.Body(xml.getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
    }
}
