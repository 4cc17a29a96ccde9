// Stand-in backend: its state, kept in memory and seeded from seed.json beside it; what the app saves
// through one call is what later calls see.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class State {

    /** The whole state: the seed's lists, changed by the calls. */
    public final JSONObject data;
    private int lastId;

    public State(JSONObject data) {
        this.data = data;
    }

    /** A fresh state from seed.json. */
    public static State seeded() throws IOException {
        return new State(seed());
    }

    /** Back to the seed, as at start. */
    public void reset() throws IOException {
        data.clear();
        data.putAll(seed());
        lastId = 0;
    }

    private static JSONObject seed() throws IOException {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            return JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        }
    }

    /** The seed's list of this name (created empty when missing). */
    public JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first element of the list whose field holds the value, or null. */
    public JSONObject find(String list, String field, Object value) {
        for (JSONObject o : all(list, field, value)) {
            return o;
        }
        return null;
    }

    /** Every element of the list whose field holds the value (as text). */
    public List<JSONObject> all(String list, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : list(list)) {
            JSONObject element = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(element.getString(field))) {
                found.add(element);
            }
        }
        return found;
    }

    /** A new id, unique in this state. */
    public String newId(String prefix) {
        return prefix + "-N" + (++lastId);
    }
}
