// Stand-in backend: what StartPage and Login call (line probes, update check, login).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(BackendServer server) {
        State state = server.state;
        // Login's three line probes post to the bare /cxtjr/; any 200 answer lights the line.
        server.on("/", request -> "ok");

        // The update check: -1 when the app's version b is the newest, else where to get the newest.
        server.on("/ab!x.a", request -> {
            JSONObject app = state.data.getJSONObject("app");
            String newest = app.getString("newVersion");
            if (newest.equals(request.get("b"))) {
                return "-1";
            }
            JSONObject update = new JSONObject(true);
            update.put("bbxz", app.getString("bbxz"));
            update.put("code", app.getString("code"));
            update.put("newVersion", newest);
            JSONObject xx = new JSONObject(true);
            xx.put("address", server.address() + "/cxtjr/apk/SJFW" + newest + ".apk");
            xx.put("bbsm", app.getString("bbsm"));
            JSONArray updateXx = new JSONArray();
            updateXx.add(xx);
            update.put("updateXx", updateXx);
            return update;
        });
        server.on("/zhController!checkLogin.a", request -> checkLogin(state, request));
        server.on("/cbController!getCbByCbId.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbId"));
            return ship == null ? "-1" : ship;
        });
        server.on("/zhController!getCxtsyxzNr.a", request -> state.data.getString("terms"));

        // The dictionaries Login downloads into the local database.
        server.on("/xtzdController!getCzjbList.a", request -> state.data.getJSONObject("dictionaries").get("czjb"));
        server.on("/xtzdController!getCkjbList.a", request -> state.data.getJSONObject("dictionaries").get("cck"));
        server.on("/xtzdController!getQqdList.a", request -> state.data.getJSONObject("dictionaries").get("qqd"));
        server.on("/xtzdController!getYxgzlyListByOrgId.a", request -> state.data.getJSONObject("dictionaries").get("yxgzly"));
        server.on("/xtzdController!getGzjmyjList.a", request -> state.data.getJSONObject("dictionaries").get("gzjmyj"));
        server.on("/xtzdController!getHwzlList.a", request -> state.data.getJSONObject("dictionaries").get("hwzl"));
        server.on("/xtzdController!getOrgList.a", request -> state.list("locks"));

        // The credit commitment: signed once per ship.
        server.on("/cz!checkCbcxcns.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            if (ship == null) {
                return code("0001", "船舶不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("flag", ship.getString("cxcnsFlag"));
            data.put("cxcns", state.data.getString("cxcns"));
            return code("0000", data);
        });
        server.on("/cz!saveCbcxcns.a", request -> {
            JSONObject ship = state.find("ships", "cbId", request.get("cbid"));
            if (ship == null) {
                return code("0001", "船舶不存在");
            }
            ship.put("cxcnsFlag", "1");
            return code("0000", "");
        });

        // The newest version's package, which the update downloads.
        server.on("/apk/SJFW" + state.data.getJSONObject("app").getString("newVersion") + ".apk",
                request -> new BackendServer.Body(("stand-in package of version "
                        + state.data.getJSONObject("app").getString("newVersion")).getBytes(StandardCharsets.UTF_8),
                        "application/vnd.android.package-archive"));
    }

    /** {"code": code, "data": data}, the answer form of the cz! paths. */
    static JSONObject code(String code, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("data", data);
        return answer;
    }

    /**
     * The login check: the account by number (zh) or by ship name (cmch), its password, its
     * state and the SIM card it is bound to (a first login binds it).
     */
    private static JSONObject checkLogin(State state, BackendServer.Request request) {
        JSONObject account;
        String cbId = null;
        if (request.get("zh") != null) {
            account = state.find("accounts", "zh", request.get("zh"));
        } else {
            JSONObject ship = state.find("ships", "cmch", request.get("cmch"));
            cbId = ship == null ? null : ship.getString("cbId");
            account = null;
            for (Object o : state.list("accounts")) {
                if (cbId != null && ((JSONObject) o).getJSONArray("ships").contains(cbId)) {
                    account = (JSONObject) o;
                }
            }
        }
        JSONObject answer = new JSONObject(true);
        if (account == null) {
            answer.put("code", "0");
            return answer;
        }
        long now = System.currentTimeMillis();
        long lockedUntil = account.getLongValue("lockedUntil");
        if (lockedUntil > now) {
            return wait(answer, lockedUntil - now);
        }
        if (!account.getString("password").equals(request.get("password"))) {
            int failures = account.getIntValue("failures") + 1;
            account.put("failures", failures);
            if (failures >= MAX_FAILURES) {
                account.put("failures", 0);
                account.put("lockedUntil", now + LOCK_MILLIS);
                return wait(answer, LOCK_MILLIS);
            }
            answer.put("code", "-1");
            answer.put("msg", "密码错误，还可再试" + (MAX_FAILURES - failures) + "次");
            return answer;
        }
        account.put("failures", 0);
        if ("0".equals(account.getString("status"))) {
            answer.put("code", "4");
            return answer;
        }
        String sjbs = request.get("sjbs");
        String bound = account.getString("sjbs");
        if (bound != null && !bound.isEmpty() && !bound.equals(sjbs)) {
            answer.put("code", "1");
            return answer;
        }
        JSONObject other = state.find("accounts", "sjbs", sjbs);
        if (other != null && other != account) {
            answer.put("code", "2");
            answer.put("jfzh", other.getString("zh"));
            return answer;
        }
        account.put("sjbs", sjbs);
        JSONArray ships = account.getJSONArray("ships");
        if (cbId == null && ships.size() > 1) {
            JSONArray result = new JSONArray();
            for (Object id : ships) {
                JSONObject ship = state.find("ships", "cbId", id);
                JSONObject terminal = new JSONObject(true);
                terminal.put("cbId", id);
                terminal.put("cmch", ship.getString("cmch"));
                result.add(terminal);
            }
            answer.put("code", "5");
            answer.put("result", result);
            return answer;
        }
        answer.put("code", "3");
        answer.put("zh", account.getString("zh"));
        answer.put("cbId", cbId != null ? cbId : ships.getString(0));
        return answer;
    }

    private static final int MAX_FAILURES = 3;
    private static final long LOCK_MILLIS = 60000;

    private static JSONObject wait(JSONObject answer, long millis) {
        answer.put("code", "-2");
        answer.put("msg", "密码错误次数过多，请稍后再试");
        answer.put("waits", String.valueOf((millis + 999) / 1000));
        return answer;
    }
}
