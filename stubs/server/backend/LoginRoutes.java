// Stand-in backend: what Login and the system settings call (line probes, update check, login, AIS code, payment password).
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
            xx.put("address", server.address() + "/cxtjr/apk/SJFW.apk");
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
        // QdActivity's search sends qqdmc: then only the start points whose name holds it.
        server.on("/xtzdController!getQqdList.a", request -> {
            JSONObject qqd = state.data.getJSONObject("dictionaries").getJSONObject("qqd");
            String name = request.get("qqdmc");
            if (name == null) {
                return qqd;
            }
            JSONObject found = new JSONObject(true);
            for (String level : new String[] {"yjQqd", "ejQqd"}) {
                JSONArray matches = new JSONArray();
                for (Object o : qqd.getJSONArray(level)) {
                    if (((JSONObject) o).getString("qqdmc").contains(name)) {
                        matches.add(o);
                    }
                }
                found.put(level, matches);
            }
            return found;
        });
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
        server.on("/apk/SJFW.apk", request -> {
            String newest = state.data.getJSONObject("app").getString("newVersion");
            // The body is a short UTF-8 text naming the newest version, sent under the Android
            // package MIME type, whereas a real update download gives an installable APK file.
            return new BackendServer.Body(("stand-in package of version " + newest).getBytes(StandardCharsets.UTF_8),
                    "application/vnd.android.package-archive");
        });

        // After a terminal choice (code 5): the SIM checks, the account a SIM is bound to, the
        // account's state ("1" in use).
        server.on("/jfcontroller!checkZfXx.a", request -> {
            JSONObject account = state.find("accounts", "zh", request.get("jfzh"));
            if (account != null && boundElsewhere(account, request.get("sjbs"))) {
                return "1";
            }
            return otherOnSim(state, account, request.get("sjbs")) != null ? "4" : "0";
        });
        server.on("/zhController!getJfzhInfoBySjbs.a", request -> {
            JSONObject account = state.find("accounts", "sjbs", request.get("sjbs"));
            return account == null ? "" : account.getString("zh");
        });
        server.on("/zhController!getCxtzhzt.a", request -> {
            JSONObject account = state.find("accounts", "zh", request.get("zh"));
            return account == null ? "0" : account.getString("status");
        });

        // The payment password of the ship's account, kept as its hash (zfmm).
        server.on("/zhController!updatePassWord.a", request -> {
            JSONObject account = accountOfShip(state, request.get("cbId"));
            if (account == null) {
                return "0";
            }
            if (!account.getString("zfmm").equals(request.get("oldPassWord"))) {
                return "-1";
            }
            account.put("zfmm", request.get("newPassWord"));
            return "1";
        });

        // The ship's AIS nine-digit code: none yet (0000), sent and awaiting the lock's check
        // (1111), or registered at a lock (2222).
        server.on("/cz!checkAisStart.a", request -> {
            JSONObject ais = state.find("ais", "cbId", request.get("cbid"));
            if (ais == null) {
                return code("0000", "");
            }
            if (ais.getString("regAddr").isEmpty()) {
                return code("1111", "本船九位码" + ais.getString("mmsi") + "已申报，待船闸登记");
            }
            JSONObject data = new JSONObject(true);
            data.put("mmsi", ais.getString("mmsi"));
            data.put("regAddr", ais.getString("regAddr"));
            return code("2222", data);
        });
        server.on("/cz!saveImageAndJWM.a", request -> {
            String cbId = request.get("cbid");
            String mmsi = request.get("mmsi");
            if (state.find("ships", "cbId", cbId) == null) {
                return code("0001", "船舶不存在");
            }
            if (mmsi == null || !mmsi.matches("[0-9]{9}")) {
                return code("0001", "九位码须为9位数字");
            }
            for (JSONObject other : state.all("ais", "mmsi", mmsi)) {
                if (!cbId.equals(other.getString("cbId"))) {
                    return code("0001", "九位码" + mmsi + "已被其他船舶申报");
                }
            }
            JSONObject ais = state.find("ais", "cbId", cbId);
            if (ais == null) {
                ais = new JSONObject(true);
                ais.put("cbId", cbId);
                ais.put("regAddr", "");
                state.list("ais").add(ais);
            }
            ais.put("mmsi", mmsi);
            return code("0000", "");
        });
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
            account = accountOfShip(state, cbId);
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
        if (boundElsewhere(account, sjbs)) {
            answer.put("code", "1");
            return answer;
        }
        JSONObject other = otherOnSim(state, account, sjbs);
        if (other != null) {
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

    /** The account that holds the ship, or null. */
    private static JSONObject accountOfShip(State state, String cbId) {
        for (Object o : state.list("accounts")) {
            if (cbId != null && ((JSONObject) o).getJSONArray("ships").contains(cbId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Whether the account is bound to a SIM card other than this one. */
    private static boolean boundElsewhere(JSONObject account, String sjbs) {
        String bound = account.getString("sjbs");
        return bound != null && !bound.isEmpty() && !bound.equals(sjbs);
    }

    /** The account, other than this one, that the SIM card is bound to, or null. */
    private static JSONObject otherOnSim(State state, JSONObject account, String sjbs) {
        JSONObject other = state.find("accounts", "sjbs", sjbs);
        return other != account ? other : null;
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
