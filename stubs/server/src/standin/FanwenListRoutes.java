/*
 * Part of the stand-in server (see StandInServer): the daily API's book lists of the book city —
 * the books of a category, of a done status, of an action or of a ranking (api/bookcategory), the
 * custom category list of a source (api/getcustomecategorylist), the hot-search books
 * (/e/Api/App/hotsearch.php), and the book city's tabs that the config (api/getadinterstitialtime)
 * can be asked for. Every list is computed from data.json's books.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class FanwenListRoutes {
    /**
     * Books per answer. The app sends the offset of the next book as "start" and the page number
     * (1, 2, ...) as "limit", so the size of a page is the server's own.
     */
    static final int PAGE_SIZE = 2;

    private FanwenListRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/daily/api/bookcategory", r -> StandInServer.keyed(r, bookCategory(server, r)));
        server.route("/daily/api/getcustomecategorylist", r -> StandInServer.keyed(r, categoryList(server, r)));
        server.route("/e/Api/App/hotsearch.php", r -> hotSearch(server, r));
    }

    /**
     * AdInterstitialTime: the config's, and with a book city type asked for by -Dstandin.bookSelf
     * (or STANDIN_BOOKSELF in the environment), e.g. "custom", a customBookSelf of that type: the
     * home and rank tabs, the ShuangWen list of this API's source and the finished books.
     */
    static JsonObject adConfig(JsonObject config) {
        JsonObject answer = config.getAsJsonObject("adInterstitialTime").deepCopy();
        String type = System.getProperty("standin.bookSelf", System.getenv("STANDIN_BOOKSELF"));
        if (type != null && !type.isEmpty()) {
            JsonObject bookSelf = new JsonObject();
            bookSelf.addProperty("type", type);
            bookSelf.add("tabName", new Gson().toJsonTree(List.of("首頁", "排行", "爽文", "完結")));
            bookSelf.add("arguments", new Gson().toJsonTree(List.of("fanwen", "完结")));
            answer.add("customBookSelf", bookSelf);
        }
        return answer;
    }

    /**
     * HomePageSummary: the books that pass the request's filters, in the order of its action or
     * ranking, from "start" on. Filters: doneStatus, catId (or cateName), and for the action
     * "rank_category" the rankId "{male,female}_{weekRank,monthRank,totalRank}".
     */
    private static JsonObject bookCategory(StandInServer server, StandInServer.Request r) {
        JsonObject q = r.body == null ? new JsonObject() : r.body;
        String doneStatus = simplified(string(q, "doneStatus"));
        String catId = string(q, "catId");
        String cateName = simplified(string(q, "cateName"));
        String action = string(q, "action");
        String rankId = string(q, "rankId");
        String sourceType = string(q, "sourceType");
        int start = Math.max(0, q.has("start") ? q.get("start").getAsInt() : 0);

        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : books(server)) {
            if (!doneStatus.isEmpty() && !doneStatus.equals(string(book, "doneStatus"))) {
                continue;
            }
            if (!catId.isEmpty() && !catId.equals(string(book, "catId"))) {
                continue;
            }
            if (catId.isEmpty() && !cateName.isEmpty() && !cateName.equals(string(book, "category"))) {
                continue;
            }
            if ("rank_category".equals(action) && !rankId.isEmpty() && !rankId.startsWith(string(book, "gender") + "_")) {
                continue;
            }
            books.add(book);
        }
        if ("shuangwen_recommend".equals(action)) {
            books.sort(descending(b -> b.get("latelyFollower").getAsDouble()));
        } else if ("shuangwen_rank".equals(action)) {
            books.sort(descending(b -> rank(b, "total")));
        } else if ("rank_category".equals(action)) {
            String period = rankId.contains("_week") ? "week" : rankId.contains("_month") ? "month" : "total";
            books.sort(descending(b -> rank(b, period)));
        }

        JsonArray list = new JsonArray();
        for (int i = start; i < books.size() && i < start + PAGE_SIZE; i++) {
            list.add(detail(books.get(i), sourceType));
        }
        JsonObject summary = new JsonObject();
        summary.add("listData", list);
        return summary;
    }

    /**
     * FanwenCategoryList: the categories of the books, by catId, each carrying the source asked
     * for.
     */
    private static JsonObject categoryList(StandInServer server, StandInServer.Request r) {
        String sourceType = r.body == null ? "" : string(r.body, "sourceType");
        Map<Integer, String> names = new TreeMap<>();
        for (JsonObject book : books(server)) {
            names.put(Integer.parseInt(string(book, "catId")), string(book, "category"));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : names.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("catId", String.valueOf(e.getKey()));
            category.addProperty("cateName", e.getValue());
            category.addProperty("sourceType", sourceType);
            list.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.add("listData", list);
        return answer;
    }

    /**
     * FanwenBooksByCats: the books most read this week, PAGE_SIZE a page; "page" counts from 1.
     */
    private static JsonObject hotSearch(StandInServer server, StandInServer.Request r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return null;
        }
        List<JsonObject> books = books(server);
        books.sort(descending(b -> rank(b, "week")));
        JsonArray info = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < books.size() && i < page * PAGE_SIZE; i++) {
            JsonObject book = books.get(i);
            JsonObject hot = new JsonObject();
            hot.addProperty("bookId", string(book, "id"));
            hot.addProperty("title", string(book, "title"));
            hot.addProperty("author", string(book, "author"));
            hot.addProperty("cover", string(book, "cover"));
            hot.addProperty("shortIntro", string(book, "intro"));
            hot.addProperty("catId", string(book, "catId"));
            hot.addProperty("cateName", string(book, "category"));
            hot.addProperty("doneStatus", string(book, "doneStatus"));
            hot.addProperty("sourceType", "fanwen");
            info.add(hot);
        }
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        return answer;
    }

    /** A book in the FanwenBookDetail shape of the lists. */
    private static JsonObject detail(JsonObject book, String sourceType) {
        JsonObject detail = new JsonObject();
        detail.addProperty("bookId", string(book, "id"));
        detail.addProperty("title", string(book, "title"));
        detail.addProperty("author", string(book, "author"));
        detail.addProperty("cover", string(book, "cover"));
        detail.addProperty("shortIntro", string(book, "intro"));
        detail.addProperty("catId", string(book, "catId"));
        detail.addProperty("cateName", string(book, "category"));
        detail.addProperty("doneStatus", string(book, "doneStatus"));
        detail.addProperty("words", string(book, "words"));
        detail.addProperty("lastUpdate", string(book, "updated"));
        JsonArray chapters = book.getAsJsonArray("chapters");
        if (chapters != null && chapters.size() > 0) {
            detail.addProperty("lastChapter", string(chapters.get(chapters.size() - 1).getAsJsonObject(), "title"));
        }
        detail.addProperty("sourceType", sourceType.isEmpty() ? "fanwen" : sourceType);
        return detail;
    }

    /** data.json's books, in their order there. */
    static List<JsonObject> books(StandInServer server) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("books")) {
            books.add(e.getAsJsonObject());
        }
        return books;
    }

    static double rank(JsonObject book, String period) {
        JsonObject rank = book.getAsJsonObject("rank");
        return rank != null && rank.has(period) ? rank.get(period).getAsDouble() : 0;
    }

    static Comparator<JsonObject> descending(java.util.function.ToDoubleFunction<JsonObject> field) {
        return Comparator.comparingDouble(field).reversed();
    }

    static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    /** The done statuses and names as data.json writes them (simplified), from either script. */
    static String simplified(String text) {
        return text.replace('結', '结').replace('連', '连').replace('載', '载');
    }
}
