/*
 * Part of the stand-in server (see StandInServer): account sync. Each account's shelf is kept by
 * its email, and transfer data by its input code; a request without books asks for them back.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        // Shelves and transfer data live only in these maps, made anew on each register call, so
        // nothing kept outlives this server object, as a real sync service's storage would.
        Map<String, String> accounts = new ConcurrentHashMap<>();
        Map<String, String> transfers = new ConcurrentHashMap<>();
        server.route("/daily/api/syncaccountdata", r -> {
            if (r.body == null || !r.body.has("syncdata")) {
                return new StandInServer.Reply(400, "text/plain; charset=utf-8", "no sync data");
            }
            Object keyed = StandInServer.keyed(r, "ok");
            if (keyed instanceof StandInServer.Reply) {
                return keyed;
            }
            JsonObject data = r.body.getAsJsonObject("syncdata");
            boolean transfer = "transfer_action".equals(r.body.has("action") ? r.body.get("action").getAsString() : "");
            String id = transfer ? string(data, "inputcode") : string(data, "email");
            if (id.isEmpty()) {
                return "fail: no " + (transfer ? "input code" : "email");
            }
            Map<String, String> store = transfer ? transfers : accounts;
            if (data.has("booksList") && !data.get("booksList").isJsonNull()) {
                store.put(id, new Gson().toJson(data));
                return "success";
            }
            String kept = store.get(id);
            return kept == null ? "fail: nothing kept for " + id : kept;
        });
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }
}
