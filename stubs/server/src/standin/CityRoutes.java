/*
 * Part of the stand-in server (see StandInServer): the book city.
 *   daily API        api/homepage without an action: the home page's sections (rankings,
 *                    banner, categories, summaries); with an action: one page of that
 *                    summary's books. api/customranklist: the rank page.
 *   novel API        novel.riji8.com /cate/lv1 and /cats/lv2/statistics (the categories of each
 *                    gender), /book/by-categories (the books of a category), /ranking/{id} (the
 *                    books of a ranking), /book-list/{id} (a book list and its books) and
 *                    /covers/{id}.png (a book's cover, a solid picture computed per book).
 * Every answer is computed from data.json's books; data-city.json names the rankings (their
 * week, month and total ids, an optional done status and the field they order by), the book
 * lists (their books by id) and the home page's summaries (a title and an action).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

final class CityRoutes {
    static final String NOVEL_HOST = "novel.riji8.com";

    /** Books of a home page section shown on the page itself. */
    static final int SECTION_SIZE = 3;

    /**
     * Books per page of a summary's list. As in the daily API's other lists, the app sends the
     * offset of the next book as "start" and the page number (1, 2, ...) as "limit", so the size
     * of a page is the server's own.
     */
    static final int SUMMARY_PAGE_SIZE = 2;

    private CityRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/daily/api/homepage", r -> StandInServer.keyed(r, homepage(server, r)));
        server.route("/daily/api/customranklist", r -> StandInServer.keyed(r, rankPage(server)));
        server.route(NOVEL_HOST, "/cate/lv1", r -> categories(server));
        server.route(NOVEL_HOST, "/cats/lv2/statistics", r -> categories(server));
        server.route(NOVEL_HOST, "/book/by-categories", r -> booksByCategories(server, r));
        server.route(NOVEL_HOST, "/ranking/*", r -> ranking(server, last(r.path)));
        server.route(NOVEL_HOST, "/book-list/*", r -> bookList(server, last(r.path)));
        server.route(NOVEL_HOST, "/covers/*", r -> cover(server, last(r.path)));
    }

    // ---- daily API ----

    /**
     * Without an action a HomePageBean; with one a HomePageSummary of the action's books from
     * "start" on.
     */
    private static JsonObject homepage(StandInServer server, StandInServer.Request r) {
        JsonObject q = r.body == null ? new JsonObject() : r.body;
        String action = string(q, "action");
        if (action.isEmpty()) {
            return homepageSections(server);
        }
        int start = Math.max(0, q.has("start") ? q.get("start").getAsInt() : 0);
        List<JsonObject> books = summaryBooks(server, action);
        JsonArray list = new JsonArray();
        for (int i = start; i < books.size() && i < start + SUMMARY_PAGE_SIZE; i++) {
            list.add(bookDetail(books.get(i)));
        }
        JsonObject summary = new JsonObject();
        summary.add("listData", list);
        return summary;
    }

    /**
     * The sections, with the recommendType that HomePageAdapter reads: the rankings of the novel
     * API (5), a banner of the week's most read books (6), the categories (3) and each summary of
     * data-city.json (4).
     */
    private static JsonObject homepageSections(StandInServer server) {
        JsonArray sections = new JsonArray();

        JsonArray ranks = new JsonArray();
        for (JsonObject ranking : objects(city(server), "rankings")) {
            JsonObject detail = new JsonObject();
            detail.addProperty("title", string(ranking, "title"));
            detail.addProperty("sourceType", "zhuishu");
            detail.addProperty("action", "full");
            detail.addProperty("zhuishuId", string(ranking, "week"));
            detail.addProperty("monthRank", string(ranking, "month"));
            detail.addProperty("totalRank", string(ranking, "total"));
            ranks.add(detail);
        }
        List<JsonObject> lists = objects(city(server), "bookLists");
        if (!lists.isEmpty()) {
            JsonObject detail = new JsonObject();
            detail.addProperty("title", string(lists.get(0), "title"));
            detail.addProperty("sourceType", "zhuishu");
            detail.addProperty("action", "category");
            detail.addProperty("zhuishuId", string(lists.get(0), "id"));
            ranks.add(detail);
        }
        sections.add(section("排行榜", "zhuishu", 5, null, ranks));

        List<JsonObject> weekly = books(server);
        weekly.sort(descending(b -> rank(b, "week")));
        JsonArray banner = new JsonArray();
        for (int i = 0; i < weekly.size() && i < SECTION_SIZE; i++) {
            banner.add(recommendDetail(weekly.get(i)));
        }
        sections.add(section("", "fanwen", 6, null, banner));

        JsonArray categories = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject book : books(server)) {
            if (seen.add(string(book, "catId"))) {
                JsonObject detail = new JsonObject();
                detail.addProperty("catId", string(book, "catId"));
                detail.addProperty("cateName", string(book, "category"));
                detail.addProperty("sourceType", "fanwen");
                detail.addProperty("action", "category");
                categories.add(detail);
            }
        }
        // The ShuangWen lists (ShuangWenListActivity) open from a "full" entry of the source.
        JsonObject shuangWen = new JsonObject();
        shuangWen.addProperty("cateName", "爽文精選");
        shuangWen.addProperty("sourceType", "fanwen");
        shuangWen.addProperty("action", "full");
        categories.add(shuangWen);
        sections.add(section("熱門分類", "fanwen", 3, null, categories));

        for (JsonObject summary : objects(city(server), "summaries")) {
            String action = string(summary, "action");
            List<JsonObject> books = summaryBooks(server, action);
            JsonArray details = new JsonArray();
            for (int i = 0; i < books.size() && i < SECTION_SIZE; i++) {
                details.add(recommendDetail(books.get(i)));
            }
            sections.add(section(string(summary, "title"), "fanwen", 4, action, details));
        }

        JsonObject page = new JsonObject();
        page.add("listData", sections);
        return page;
    }

    /**
     * The books of a summary's action: "hot" by followers, "new" by update time (newest first),
     * "finished" the finished ones by followers; any other action has none.
     */
    private static List<JsonObject> summaryBooks(StandInServer server, String action) {
        List<JsonObject> books = books(server);
        switch (action) {
            case "hot":
                books.sort(descending(b -> number(b, "latelyFollower")));
                return books;
            case "new":
                books.sort(Comparator.comparing((JsonObject b) -> string(b, "updated")).reversed());
                return books;
            case "finished":
                books.removeIf(b -> !"完结".equals(string(b, "doneStatus")));
                books.sort(descending(b -> number(b, "latelyFollower")));
                return books;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * RankPageBean: a row of the novel API's rankings and book lists, a row of categories for
     * each gender (rankTypeId 2, the common grid), and a titled row of the daily API's rankings
     * by gender and period (rankTypeId 3).
     */
    private static JsonObject rankPage(StandInServer server) {
        JsonArray rows = new JsonArray();

        JsonArray zhuishu = new JsonArray();
        for (JsonObject ranking : objects(city(server), "rankings")) {
            JsonObject detail = rankDetail(string(ranking, "week"), string(ranking, "title"), "zhuishu", "rank_full");
            detail.addProperty("monthRank", string(ranking, "month"));
            detail.addProperty("totalRank", string(ranking, "total"));
            zhuishu.add(detail);
        }
        for (JsonObject list : objects(city(server), "bookLists")) {
            zhuishu.add(rankDetail(string(list, "id"), string(list, "title"), "zhuishu", "book_list"));
        }
        rows.add(rankRow("追書榜單", 2, null, null, zhuishu));

        for (String gender : new String[]{"male", "female"}) {
            JsonArray categories = new JsonArray();
            for (String name : categoryNames(server, gender)) {
                JsonObject detail = rankDetail(null, name, "zhuishu", "rank_category");
                detail.addProperty("gender", gender);
                categories.add(detail);
            }
            rows.add(rankRow("male".equals(gender) ? "男生分類" : "女生分類", 2, null, null, categories));
        }

        JsonArray daily = new JsonArray();
        String[][] periods = {{"week", "weekRank", "週榜"}, {"month", "monthRank", "月榜"}, {"total", "totalRank", "總榜"}};
        for (String gender : new String[]{"male", "female"}) {
            for (String[] period : periods) {
                List<JsonObject> books = books(server);
                books.removeIf(b -> !gender.equals(string(b, "gender")));
                books.sort(descending(b -> rank(b, period[0])));
                JsonObject detail = rankDetail(gender + "_" + period[1],
                        ("male".equals(gender) ? "男生" : "女生") + period[2], "fanwen", "rank_category");
                if (!books.isEmpty()) {
                    detail.addProperty("rankDescription", "第一名：" + string(books.get(0), "title"));
                    detail.addProperty("cover", string(books.get(0), "cover"));
                }
                daily.add(detail);
            }
        }
        rows.add(rankRow("書城排行", 3, "fanwen", "rank_category", daily));

        JsonObject page = new JsonObject();
        page.add("listData", rows);
        return page;
    }

    // ---- novel API ----

    /**
     * CategoryList: the categories of each gender's books, in the order the books name them.
     */
    private static JsonObject categories(StandInServer server) {
        JsonObject answer = new JsonObject();
        for (String gender : new String[]{"male", "female"}) {
            JsonArray list = new JsonArray();
            for (String name : categoryNames(server, gender)) {
                JsonObject category = new JsonObject();
                category.addProperty("name", name);
                list.add(category);
            }
            answer.add(gender, list);
        }
        answer.addProperty("ok", true);
        return answer;
    }

    /**
     * BooksByCats: the books of category "major" (and of "gender" when given), "limit" of them
     * from "start" on, in the order of "type": hot (followers), new (update time), reputation
     * (retention ratio), over (the finished ones, by followers). The books carry no
     * sub-category, so "minor" narrows nothing.
     */
    private static Object booksByCategories(StandInServer server, StandInServer.Request r) {
        String gender = r.query.getOrDefault("gender", "");
        String major = r.query.getOrDefault("major", "");
        String type = r.query.getOrDefault("type", "hot");
        int start;
        int limit;
        try {
            start = Math.max(0, Integer.parseInt(r.query.getOrDefault("start", "0")));
            limit = Math.max(0, Integer.parseInt(r.query.getOrDefault("limit", "20")));
        } catch (NumberFormatException e) {
            return error(400, "bad start or limit");
        }
        List<JsonObject> books = books(server);
        books.removeIf(b -> !gender.isEmpty() && !gender.equals(string(b, "gender")));
        books.removeIf(b -> !major.isEmpty() && !major.equals(string(b, "category")));
        switch (type) {
            case "new":
                books.sort(Comparator.comparing((JsonObject b) -> string(b, "updated")).reversed());
                break;
            case "reputation":
                books.sort(descending(b -> number(b, "retentionRatio")));
                break;
            case "over":
                books.removeIf(b -> !"完结".equals(string(b, "doneStatus")));
                books.sort(descending(b -> number(b, "latelyFollower")));
                break;
            case "hot":
                books.sort(descending(b -> number(b, "latelyFollower")));
                break;
            default:
                return error(400, "unknown type " + type);
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < books.size() && i < start + limit; i++) {
            list.add(zhuishuBook(books.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", books.size());
        answer.add("books", list);
        answer.addProperty("ok", true);
        return answer;
    }

    /**
     * Rankings: the ranking whose week, month or total id this is, its books ordered by that
     * period's rank (or by the ranking's own order field), only the finished ones when it names a
     * done status. An unknown id is an error.
     */
    private static Object ranking(StandInServer server, String id) {
        for (JsonObject ranking : objects(city(server), "rankings")) {
            for (String period : new String[]{"week", "month", "total"}) {
                if (!id.equals(string(ranking, period))) {
                    continue;
                }
                String order = string(ranking, "order");
                String doneStatus = string(ranking, "doneStatus");
                List<JsonObject> books = books(server);
                books.removeIf(b -> !doneStatus.isEmpty() && !doneStatus.equals(string(b, "doneStatus")));
                books.sort(descending(b -> order.isEmpty() ? rank(b, period) : number(b, order)));
                JsonArray list = new JsonArray();
                for (JsonObject book : books) {
                    list.add(zhuishuBook(book));
                }
                JsonObject body = new JsonObject();
                body.addProperty("_id", id);
                body.addProperty("title", string(ranking, "title"));
                body.add("books", list);
                JsonObject answer = new JsonObject();
                answer.add("ranking", body);
                answer.addProperty("ok", true);
                return answer;
            }
        }
        return error(404, "no ranking " + id);
    }

    /**
     * BookListDetail: the book list with this id and its books; an unknown id is an error.
     */
    private static Object bookList(StandInServer server, String id) {
        for (JsonObject list : objects(city(server), "bookLists")) {
            if (!id.equals(string(list, "id"))) {
                continue;
            }
            JsonArray books = new JsonArray();
            for (JsonElement bookId : list.getAsJsonArray("books")) {
                for (JsonObject book : books(server)) {
                    if (bookId.getAsString().equals(string(book, "id"))) {
                        JsonObject entry = new JsonObject();
                        JsonObject b = new JsonObject();
                        b.addProperty("_id", string(book, "id"));
                        b.addProperty("cover", string(book, "cover"));
                        b.addProperty("title", string(book, "title"));
                        b.addProperty("author", string(book, "author"));
                        b.addProperty("latelyFollower", book.get("latelyFollower").getAsInt());
                        b.addProperty("wordCount", book.get("words").getAsInt());
                        b.addProperty("longIntro", string(book, "intro"));
                        entry.add("book", b);
                        books.add(entry);
                    }
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("_id", id);
            body.addProperty("title", string(list, "title"));
            body.addProperty("author", string(list, "author"));
            body.addProperty("desc", string(list, "desc"));
            body.add("books", books);
            JsonObject answer = new JsonObject();
            answer.add("bookList", body);
            answer.addProperty("ok", true);
            return answer;
        }
        return error(404, "no book list " + id);
    }

    /**
     * A book's cover (/covers/{id}.png): a solid picture in a colour computed from the book's id
     * and category, the same each time; an unknown book has none.
     */
    static Object cover(StandInServer server, String file) {
        String id = file.replaceFirst("\\.png$", "");
        for (JsonObject book : books(server)) {
            if (!id.equals(string(book, "id"))) {
                continue;
            }
            BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(Math.floorMod((id + string(book, "category")).hashCode(), 360) / 360f, 0.45f, 0.8f));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new StandInServer.Reply(200, "image/png", png.toByteArray());
        }
        return null;
    }

    // ---- shapes ----

    private static JsonObject section(String title, String sourceType, int recommendType, String action, JsonArray details) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("sourceType", sourceType);
        item.addProperty("recommendType", recommendType);
        if (action != null) {
            item.addProperty("action", action);
        }
        item.add("listRes", details);
        return item;
    }

    /** A book as HomePageBean.RecommendDetail; without an action, a tap opens its detail. */
    private static JsonObject recommendDetail(JsonObject book) {
        JsonObject detail = new JsonObject();
        detail.addProperty("bookId", string(book, "id"));
        detail.addProperty("title", string(book, "title"));
        detail.addProperty("cover", string(book, "cover"));
        detail.addProperty("author", string(book, "author"));
        detail.addProperty("shortIntro", string(book, "intro"));
        detail.addProperty("catId", string(book, "catId"));
        detail.addProperty("cateName", string(book, "category"));
        detail.addProperty("doneStatus", string(book, "doneStatus"));
        detail.addProperty("sourceType", "fanwen");
        return detail;
    }

    /** A book as FanwenBookDetail, the shape of HomePageSummary's list. */
    private static JsonObject bookDetail(JsonObject book) {
        JsonObject detail = recommendDetail(book);
        detail.addProperty("words", string(book, "words"));
        detail.addProperty("lastUpdate", string(book, "updated"));
        return detail;
    }

    /** A book as the novel API lists it (BooksByCats.BooksBean, Rankings' books). */
    private static JsonObject zhuishuBook(JsonObject book) {
        JsonObject b = new JsonObject();
        b.addProperty("_id", string(book, "id"));
        b.addProperty("cover", string(book, "cover"));
        b.addProperty("title", string(book, "title"));
        b.addProperty("author", string(book, "author"));
        b.addProperty("cat", string(book, "category"));
        b.addProperty("shortIntro", string(book, "intro"));
        b.addProperty("latelyFollower", book.get("latelyFollower").getAsInt());
        b.addProperty("retentionRatio", string(book, "retentionRatio"));
        return b;
    }

    private static JsonObject rankDetail(String rankId, String rankName, String sourceType, String action) {
        JsonObject detail = new JsonObject();
        if (rankId != null) {
            detail.addProperty("rankId", rankId);
        }
        detail.addProperty("rankName", rankName);
        detail.addProperty("sourceType", sourceType);
        detail.addProperty("action", action);
        return detail;
    }

    private static JsonObject rankRow(String title, int rankTypeId, String sourceType, String action, JsonArray details) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("rankTypeId", rankTypeId);
        if (sourceType != null) {
            row.addProperty("sourceType", sourceType);
        }
        if (action != null) {
            row.addProperty("action", action);
        }
        row.add("list", details);
        return row;
    }

    private static StandInServer.Reply error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", false);
        answer.addProperty("msg", message);
        return new StandInServer.Reply(status, "application/json; charset=utf-8", answer.toString());
    }

    // ---- data ----

    private static JsonObject city(StandInServer server) {
        JsonObject city = server.data().getAsJsonObject("city");
        return city == null ? new JsonObject() : city;
    }

    private static List<JsonObject> objects(JsonObject parent, String name) {
        List<JsonObject> list = new ArrayList<>();
        if (parent.has(name)) {
            for (JsonElement e : parent.getAsJsonArray(name)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** data.json's books, in their order there (a new list each time). */
    private static List<JsonObject> books(StandInServer server) {
        return objects(server.data(), "books");
    }

    /** The categories of one gender's books, in the order the books name them. */
    private static Set<String> categoryNames(StandInServer server, String gender) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject book : books(server)) {
            if (gender.equals(string(book, "gender"))) {
                names.add(string(book, "category"));
            }
        }
        return names;
    }

    private static double rank(JsonObject book, String period) {
        JsonObject rank = book.getAsJsonObject("rank");
        return rank != null && rank.has(period) ? rank.get(period).getAsDouble() : 0;
    }

    private static double number(JsonObject book, String name) {
        try {
            return Double.parseDouble(string(book, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Comparator<JsonObject> descending(java.util.function.ToDoubleFunction<JsonObject> field) {
        return Comparator.comparingDouble(field).reversed();
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    /** The last segment of a path, as sent (ids are plain). */
    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
