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
        // The newest version's package, which the update downloads.
        server.on("/apk/SJFW" + state.data.getJSONObject("app").getString("newVersion") + ".apk",
                request -> new BackendServer.Body(("stand-in package of version "
                        + state.data.getJSONObject("app").getString("newVersion")).getBytes(StandardCharsets.UTF_8),
                        "application/vnd.android.package-archive"));
    }
}
