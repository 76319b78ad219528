/*
 * Part of the stand-in server (see StandInServer): the biqu site (quapp.1122dh.com) of the book
 * city's male ("man") and female ("lady") sections — the homepage of a section, the categories,
 * the rankings and the book lists of a category or a ranking, page by page, and the books' covers
 * (/BookFiles/BookImages/{id}.png, here and on images.example, as CityRoutes draws them). Every
 * answer is computed from data.json's books, in the shapes of the app's Bi* beans.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static standin.FanwenListRoutes.books;
import static standin.FanwenListRoutes.descending;
import static standin.FanwenListRoutes.rank;
import static standin.FanwenListRoutes.string;

final class BiquRoutes {
    static final String HOST = "quapp.1122dh.com";

    /** Books per page of a book list; a page past the last one is empty. */
    static final int PAGE_SIZE = 2;

    /** Books of each ranking on the rankings page. */
    static final int RANK_TOP = 3;

    private BiquRoutes() {
    }

    static void register(StandInServer server) {
        server.route(HOST, "/v4/gudianbiquge/*", r -> homepage(server, r.path));
        server.route(HOST, "/BookCategory.html", r -> categories(server));
        server.route(HOST, "/Categories/*", r -> categoryBooks(server, r.path));
        server.route(HOST, "/top/*", r -> top(server, r.path));
        // Covers: BiBook's grid cells ask images.example for them, the other adapters this host.
        for (String host : new String[]{HOST, "images.example"}) {
            server.route(host, "/BookFiles/BookImages/*", r -> CityRoutes.cover(server, r.path.substring(r.path.lastIndexOf('/') + 1)));
        }
    }

    /** /v4/gudianbiquge/{gender}.html: BiHomepage, one section per list of the gender's books. */
    private static JsonObject homepage(StandInServer server, String path) {
        String[] parts = parts(path, "/v4/gudianbiquge/");
        String gender = parts.length == 1 ? gender(parts[0]) : null;
        if (gender == null) {
            return null;
        }
        List<JsonObject> books = ofGender(server, gender);
        JsonArray sections = new JsonArray();
        addSection(sections, "重磅推荐", sorted(books, descending(b -> rank(b, "total"))));
        addSection(sections, "热门连载", filter(sorted(books, descending(b -> rank(b, "week"))), b -> "连载".equals(string(b, "doneStatus"))));
        addSection(sections, "完本精选", filter(sorted(books, descending(b -> rank(b, "total"))), b -> "完结".equals(string(b, "doneStatus"))));
        addSection(sections, "火热新书", sorted(books, Comparator.comparing((JsonObject b) -> string(b, "updated")).reversed()));
        JsonObject answer = new JsonObject();
        answer.add("data", sections);
        return answer;
    }

    private static void addSection(JsonArray sections, String title, List<JsonObject> books) {
        if (books.isEmpty()) {
            return;
        }
        JsonObject section = new JsonObject();
        section.addProperty("Category", title);
        section.add("Books", biBooks(books));
        sections.add(section);
    }

    /** /BookCategory.html: BiCategory, every category of the books with its count, by id. */
    private static JsonObject categories(StandInServer server) {
        Map<Integer, JsonObject> byId = new TreeMap<>();
        for (JsonObject book : books(server)) {
            int id = Integer.parseInt(string(book, "catId"));
            JsonObject category = byId.get(id);
            if (category == null) {
                category = new JsonObject();
                category.addProperty("Id", String.valueOf(id));
                category.addProperty("Name", string(book, "category"));
                category.addProperty("Count", "0");
                byId.put(id, category);
            }
            category.addProperty("Count", String.valueOf(Integer.parseInt(category.get("Count").getAsString()) + 1));
        }
        JsonArray list = new JsonArray();
        byId.values().forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    /**
     * /Categories/{category}/{type}/{page}.html: a page of the category's books, by type: "hot"
     * (read this week), "new" (updated), "vote" (retention) or "over" (finished only).
     */
    private static JsonObject categoryBooks(StandInServer server, String path) {
        String[] parts = parts(path, "/Categories/");
        if (parts.length != 3) {
            return null;
        }
        String catId = parts[0];
        List<JsonObject> books = filter(books(server), b -> catId.equals(string(b, "catId")));
        switch (parts[1]) {
            case "hot":
                books = sorted(books, descending(b -> rank(b, "week")));
                break;
            case "new":
                books = sorted(books, Comparator.comparing((JsonObject b) -> string(b, "updated")).reversed());
                break;
            case "vote":
                books = sorted(books, descending(BiquRoutes::retention));
                break;
            case "over":
                books = filter(sorted(books, descending(b -> rank(b, "total"))), b -> "完结".equals(string(b, "doneStatus")));
                break;
            default:
                return null;
        }
        return page(books, parts[2]);
    }

    /**
     * /top/{gender}/index.html: BiRankList, the first books of each ranking of the gender;
     * /top/{gender}/top/{category}/{type}/{page}.html: a page of one ranking for a period
     * ("week", "month" or "total").
     */
    private static JsonObject top(StandInServer server, String path) {
        String[] parts = parts(path, "/top/");
        String gender = parts.length > 0 ? gender(parts[0]) : null;
        if (gender == null) {
            return null;
        }
        List<JsonObject> books = ofGender(server, gender);
        if (parts.length == 2 && "index.html".equals(parts[1])) {
            JsonObject lists = new JsonObject();
            for (String category : new String[]{"hot", "over", "commend", "collect", "vote"}) {
                List<JsonObject> ranked = ranking(books, category, "total");
                lists.add(category, biBooks(ranked.subList(0, Math.min(RANK_TOP, ranked.size()))));
            }
            JsonObject answer = new JsonObject();
            answer.add("data", lists);
            return answer;
        }
        if (parts.length == 5 && "top".equals(parts[1])) {
            String period = parts[3];
            if (!period.equals("week") && !period.equals("month") && !period.equals("total")) {
                return null;
            }
            List<JsonObject> ranked = ranking(books, parts[2], period);
            return ranked == null ? null : page(ranked, parts[4]);
        }
        return null;
    }

    /**
     * The books of a ranking: "hot" and "commend" by the period's reads, "over" the same for
     * finished books only, "collect" by followers, "vote" by retention, "new" by update time;
     * null for another ranking.
     */
    private static List<JsonObject> ranking(List<JsonObject> books, String category, String period) {
        switch (category) {
            case "hot":
            case "commend":
                return sorted(books, descending(b -> rank(b, period)));
            case "over":
                return filter(sorted(books, descending(b -> rank(b, period))), b -> "完结".equals(string(b, "doneStatus")));
            case "collect":
                return sorted(books, descending(b -> b.get("latelyFollower").getAsDouble()));
            case "vote":
                return sorted(books, descending(BiquRoutes::retention));
            case "new":
                return sorted(books, Comparator.comparing((JsonObject b) -> string(b, "updated")).reversed());
            default:
                return null;
        }
    }

    /** BiBookList: page "{n}.html" (from 1) of the books, PAGE_SIZE a page. */
    private static JsonObject page(List<JsonObject> books, String file) {
        if (!file.matches("\\d+\\.html")) {
            return null;
        }
        int page = Math.max(1, Integer.parseInt(file.substring(0, file.length() - 5)));
        int from = Math.min(books.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(books.size(), page * PAGE_SIZE);
        JsonObject inner = new JsonObject();
        inner.addProperty("HasNext", to < books.size());
        inner.addProperty("Page", page);
        inner.add("BookList", biBooks(books.subList(from, to)));
        JsonObject answer = new JsonObject();
        answer.add("data", inner);
        return answer;
    }

    /** Books in the BiBook shape; Img is the cover's file name, which the app puts on its image path. */
    private static JsonArray biBooks(List<JsonObject> books) {
        JsonArray list = new JsonArray();
        for (JsonObject book : books) {
            JsonObject bi = new JsonObject();
            bi.addProperty("Id", string(book, "id"));
            bi.addProperty("Name", string(book, "title"));
            bi.addProperty("Author", string(book, "author"));
            bi.addProperty("CId", string(book, "catId"));
            bi.addProperty("CName", string(book, "category"));
            bi.addProperty("Desc", string(book, "intro"));
            bi.addProperty("BookStatus", string(book, "doneStatus"));
            bi.addProperty("LastTime", string(book, "updated"));
            bi.addProperty("Score", String.format(Locale.ROOT, "%.1f", retention(book) / 10));
            String cover = string(book, "cover");
            bi.addProperty("Img", cover.substring(cover.lastIndexOf('/') + 1));
            JsonArray chapters = book.getAsJsonArray("chapters");
            if (chapters != null && chapters.size() > 0) {
                JsonObject first = chapters.get(0).getAsJsonObject();
                JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
                bi.addProperty("FirstChapterId", string(first, "id"));
                bi.addProperty("LastChapterId", string(last, "id"));
                bi.addProperty("LastChapter", string(last, "title"));
            }
            list.add(bi);
        }
        return list;
    }

    /** "man" and "lady" as the app names the sections (or the data's own words); null otherwise. */
    private static String gender(String name) {
        switch (name.replace(".html", "")) {
            case "man":
            case "male":
                return "male";
            case "lady":
            case "female":
                return "female";
            default:
                return null;
        }
    }

    private static List<JsonObject> ofGender(StandInServer server, String gender) {
        return filter(books(server), b -> gender.equals(string(b, "gender")));
    }

    private static double retention(JsonObject book) {
        try {
            return Double.parseDouble(string(book, "retentionRatio"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> sorted(List<JsonObject> books, Comparator<JsonObject> order) {
        List<JsonObject> copy = new ArrayList<>(books);
        copy.sort(order);
        return copy;
    }

    private static List<JsonObject> filter(List<JsonObject> books, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject book : books) {
            if (keep.test(book)) {
                kept.add(book);
            }
        }
        return kept;
    }

    /** The path's segments after prefix. */
    private static String[] parts(String path, String prefix) {
        return path.substring(prefix.length()).split("/");
    }
}
