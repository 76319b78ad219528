/*
 * Part of the stand-in server (see StandInServer): what the search screen and the book detail
 * screens read —
 *   novel API      novel.riji8.com /book/hot-word, /book/search and /book/fuzzy-search?query=,
 *                  /book/{id} (BookDetail)
 *   biqqgg         sou.jiaston.com /search.aspx?key=&page= (BiSearchResult), quapp.1122dh.com
 *                  /info/{id}.html (BiBookDetail)
 *   kanxs          {adInterstitialTime.kanxsUrl} /search/search?keyword=&page=&limit=
 *                  (KanxsBookSearchListBean), /book/novelDetails?novelId= (KanxsBookDetail)
 *   daily API      api/bookdetail and api/bookdetailrecommend (FanwenBookDetail)
 *   switchsource   the search pages of sites 1, 4 and 16 of config.sourceConfigs
 *                  (data-search.json), on the hosts of their searchURL, laid out so that each
 *                  config's search xpaths read them; sites 2 and 3 are SourceRoutes'. Site 2's
 *                  results link to www.i7wx.com/book/{n}/{id} (the app names that host), which
 *                  redirects to site 2's host: that book page to the catalog /book/{id}/ that
 *                  ReaderRoutes serves there, every other path as it is
 *   covers         /BookFiles/BookImages/{id}.png on any host (the biqqgg image folder that the
 *                  app names) redirects to the book's cover at novel.riji8.com (CityRoutes')
 * Every search matches the keyword against the titles and authors of data.json's books (the
 * fuzzy search also against their introductions), in simplified or traditional characters, and
 * answers page by page where the site pages.
 */
package standin;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static standin.FanwenListRoutes.books;
import static standin.FanwenListRoutes.descending;
import static standin.FanwenListRoutes.rank;
import static standin.FanwenListRoutes.string;

final class SearchRoutes {
    static final String NOVEL_HOST = "novel.riji8.com";
    static final String BIQU_HOST = "quapp.1122dh.com";
    static final String BIQU_SEARCH_HOST = "sou.jiaston.com";
    static final String I7WX_HOST = "www.i7wx.com";

    /** Books on a page of the biqqgg search and of the paging switchsource sites. */
    static final int PAGE_SIZE = 10;

    /** Books of the same category that a detail recommends. */
    static final int RECOMMEND_SIZE = 10;

    /** The kanxs site that the search and the detail name for every book. */
    static final String KANXS_SITE_ID = "1";

    private static final String HTML = "text/html; charset=utf-8";

    private SearchRoutes() {
    }

    static void register(StandInServer server) {
        server.route(NOVEL_HOST, "/book/hot-word", r -> hotWords(server));
        server.route(NOVEL_HOST, "/book/search", r -> novelSearch(server, r.query.get("query"), false));
        server.route(NOVEL_HOST, "/book/fuzzy-search", r -> novelSearch(server, r.query.get("query"), true));
        server.route(NOVEL_HOST, "/book/*", r -> novelBook(server, r.path));
        server.route(BIQU_SEARCH_HOST, "/search.aspx", r -> biquSearch(server, r.query.get("key"), queryInt(r, "page", 1)));
        server.route(BIQU_HOST, "/info/*", r -> biquDetail(server, r.path));
        String kanxs = kanxsHost(server);
        if (kanxs != null) {
            server.route(kanxs, "/search/search", r -> kanxsSearch(server, r));
            server.route(kanxs, "/book/novelDetails", r -> kanxsDetail(server, r.query.get("novelId")));
        }
        server.route("/daily/api/bookdetail", r -> StandInServer.keyed(r, fanwenDetail(server, r)));
        server.route("/daily/api/bookdetailrecommend", r -> StandInServer.keyed(r, fanwenRecommend(server, r)));

        URI site1 = searchUri(server, 1, "searchURL");
        if (site1 != null) {
            server.route(site1.getHost(), site1.getPath(), r -> site1Search(server, r.query.get("searchkey")));
        }
        URI site4 = searchUri(server, 4, "searchURL");
        if (site4 != null) {
            server.route(site4.getHost(), site4.getPath(), r -> site4Search(r, site4.getPath()));
            server.route(site4.getHost(), resultPath(site4.getPath()), r -> site4Result(server, r));
        }
        URI site16 = searchUri(server, 16, "searchURL");
        if (site16 != null) {
            server.route(site16.getHost(), site16.getPath(), r -> site16Search(server, r.query.get("q"), book -> contains(book, "title", r.query.get("q"))));
        }
        URI site16Author = searchUri(server, 16, "searchAuthorURL");
        if (site16Author != null) {
            server.route(site16Author.getHost(), site16Author.getPath(), r -> site16Search(server, r.query.get("q"), book -> contains(book, "author", r.query.get("q"))));
        }
        URI site2 = searchUri(server, 2, "host");
        if (site2 != null) {
            server.route(I7WX_HOST, "/*", r -> redirect(site2.toString().replaceAll("/$", "")
                    + r.path.replaceFirst("^/book/\\d+/(\\d+)/?$", "/book/$1/")));
        }
        server.route("/BookFiles/BookImages/*", r -> redirect("http://" + NOVEL_HOST + "/covers/" + lastSegment(r.path)));
    }

    // ---- novel API ----

    /** HotWord: the titles by this week's readers, then their authors, each once. */
    private static JsonObject hotWords(StandInServer server) {
        List<JsonObject> books = new ArrayList<>(books(server));
        books.sort(descending(b -> rank(b, "week")));
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject book : books) {
            words.add(string(book, "title"));
        }
        for (JsonObject book : books) {
            words.add(string(book, "author"));
        }
        JsonArray list = new JsonArray();
        words.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("hotWords", list);
        answer.addProperty("ok", true);
        return answer;
    }

    /** SearchDetail: every book found, in one answer (the novel API does not page). */
    private static JsonObject novelSearch(StandInServer server, String query, boolean fuzzy) {
        JsonArray list = new JsonArray();
        for (JsonObject book : found(server, query, fuzzy)) {
            JsonObject b = new JsonObject();
            b.addProperty("_id", string(book, "id"));
            b.addProperty("title", string(book, "title"));
            b.addProperty("author", string(book, "author"));
            b.addProperty("cover", string(book, "cover"));
            b.addProperty("shortIntro", string(book, "intro"));
            b.addProperty("cat", string(book, "category"));
            b.addProperty("catId", string(book, "catId"));
            b.addProperty("lastChapter", lastChapterTitle(book));
            b.addProperty("latelyFollower", number(book, "latelyFollower"));
            b.addProperty("retentionRatio", string(book, "retentionRatio"));
            b.addProperty("wordCount", number(book, "words"));
            list.add(b);
        }
        JsonObject answer = new JsonObject();
        answer.add("books", list);
        answer.addProperty("ok", true);
        return answer;
    }

    /** /book/{id}: BookDetail of a book of the data; null (404) for any other id. */
    private static JsonObject novelBook(StandInServer server, String path) {
        JsonObject book = byId(server, lastSegment(path));
        if (book == null) {
            return null;
        }
        JsonObject d = new JsonObject();
        d.addProperty("_id", string(book, "id"));
        d.addProperty("title", string(book, "title"));
        d.addProperty("author", string(book, "author"));
        d.addProperty("cover", string(book, "cover"));
        d.addProperty("longIntro", string(book, "intro"));
        d.addProperty("cat", string(book, "category"));
        d.addProperty("catId", string(book, "catId"));
        d.addProperty("lastChapter", lastChapterTitle(book));
        d.addProperty("updated", string(book, "updated"));
        d.addProperty("wordCount", number(book, "words"));
        d.addProperty("latelyFollower", number(book, "latelyFollower"));
        d.addProperty("retentionRatio", string(book, "retentionRatio"));
        d.addProperty("isSerial", !isFinished(book));
        d.addProperty("chaptersCount", chapters(book).size());
        return d;
    }

    // ---- biqqgg ----

    /** BiSearchResult: the books found, PAGE_SIZE a page; a page past the last one is empty. */
    private static JsonObject biquSearch(StandInServer server, String key, int page) {
        JsonArray list = new JsonArray();
        for (JsonObject book : page(found(server, key, false), page - 1)) {
            list.add(biBook(book));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    /**
     * /info/{id}.html: BiBookDetail, the book with its vote, the author's other books and other
     * books of its category; null (404) for a book not in the data.
     */
    private static JsonObject biquDetail(StandInServer server, String path) {
        String file = lastSegment(path);
        if (!file.endsWith(".html")) {
            return null;
        }
        JsonObject book = byId(server, file.substring(0, file.length() - ".html".length()));
        if (book == null) {
            return null;
        }
        JsonObject inner = biBook(book);
        JsonObject vote = new JsonObject();
        vote.addProperty("BookId", string(book, "id"));
        vote.addProperty("Score", inner.get("Score").getAsString());
        vote.addProperty("TotalScore", String.valueOf(number(book, "latelyFollower")));
        vote.addProperty("VoterCount", String.valueOf(number(book, "latelyFollower") / 10));
        inner.add("BookVote", vote);
        JsonArray sameUser = new JsonArray();
        JsonArray sameCategory = new JsonArray();
        for (JsonObject other : books(server)) {
            if (string(other, "id").equals(string(book, "id"))) {
                continue;
            }
            if (string(other, "author").equals(string(book, "author"))) {
                sameUser.add(biBook(other));
            } else if (string(other, "catId").equals(string(book, "catId"))) {
                sameCategory.add(biBook(other));
            }
        }
        inner.add("SameUserBooks", sameUser);
        inner.add("SameCategoryBooks", sameCategory);
        JsonObject answer = new JsonObject();
        answer.add("data", inner);
        return answer;
    }

    /** A book in the BiBook shape; Img is the cover's file name, which the app puts on its image path. */
    private static JsonObject biBook(JsonObject book) {
        JsonObject bi = new JsonObject();
        bi.addProperty("Id", string(book, "id"));
        bi.addProperty("Name", string(book, "title"));
        bi.addProperty("Author", string(book, "author"));
        bi.addProperty("CId", string(book, "catId"));
        bi.addProperty("CName", string(book, "category"));
        bi.addProperty("Desc", string(book, "intro"));
        bi.addProperty("BookStatus", string(book, "doneStatus"));
        bi.addProperty("LastTime", string(book, "updated"));
        bi.addProperty("Score", String.format(java.util.Locale.ROOT, "%.1f", decimal(book, "retentionRatio") / 10));
        String cover = string(book, "cover");
        bi.addProperty("Img", cover.substring(cover.lastIndexOf('/') + 1));
        List<JsonObject> chapters = chapters(book);
        if (!chapters.isEmpty()) {
            bi.addProperty("FirstChapterId", string(chapters.get(0), "id"));
            bi.addProperty("LastChapterId", string(chapters.get(chapters.size() - 1), "id"));
            bi.addProperty("LastChapter", string(chapters.get(chapters.size() - 1), "title"));
        }
        return bi;
    }

    // ---- kanxs ----

    /** The kanxs host that the app reads from the ad config; null when none is set. */
    private static String kanxsHost(StandInServer server) {
        JsonObject config = server.data().getAsJsonObject("config");
        JsonObject ad = config == null ? null : config.getAsJsonObject("adInterstitialTime");
        String host = ad == null ? "" : string(ad, "kanxsUrl");
        return host.isEmpty() ? null : host;
    }

    /**
     * KanxsBookSearchListBean: the books found, "limit" (20 when not given) a page, pages counted
     * from 1.
     */
    private static JsonObject kanxsSearch(StandInServer server, StandInServer.Request r) {
        int limit = queryInt(r, "limit", 20);
        int page = queryInt(r, "page", 1);
        List<JsonObject> found = found(server, r.query.get("keyword"), false);
        JsonArray list = new JsonArray();
        int from = Math.min(found.size(), (page - 1) * limit);
        for (JsonObject book : found.subList(from, Math.min(found.size(), from + limit))) {
            JsonObject b = new JsonObject();
            b.addProperty("novelId", string(book, "id"));
            b.addProperty("name", string(book, "title"));
            b.addProperty("author", string(book, "author"));
            b.addProperty("cover", string(book, "cover"));
            b.addProperty("intro", string(book, "intro"));
            b.addProperty("word_number", string(book, "words"));
            b.addProperty("reading_num", string(book, "latelyFollower"));
            b.addProperty("readernum", string(book, "latelyFollower"));
            b.addProperty("isover", isFinished(book) ? "1" : "0");
            b.addProperty("novelRetain", string(book, "doneStatus"));
            list.add(b);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("current_page", page);
        inner.add("data", list);
        inner.addProperty("page_num", (found.size() + limit - 1) / limit);
        inner.addProperty("total", found.size());
        JsonObject answer = kanxsAnswer();
        answer.add("data", inner);
        return answer;
    }

    /** KanxsBookDetail of a book of the data; null (404) for any other id. */
    private static JsonObject kanxsDetail(StandInServer server, String novelId) {
        JsonObject book = byId(server, novelId);
        if (book == null) {
            return null;
        }
        List<JsonObject> chapters = chapters(book);
        JsonObject d = new JsonObject();
        d.addProperty("novelId", string(book, "id"));
        d.addProperty("coverimg", string(book, "cover"));
        d.addProperty("name", string(book, "title"));
        d.addProperty("author", string(book, "author"));
        d.addProperty("intro", string(book, "intro"));
        d.addProperty("word_number", string(book, "words"));
        d.addProperty("category", string(book, "category"));
        d.addProperty("chapterCount", chapters.size());
        d.addProperty("isover", isFinished(book) ? 1 : 0);
        d.addProperty("reading_num", string(book, "latelyFollower"));
        if (!chapters.isEmpty()) {
            JsonObject last = chapters.get(chapters.size() - 1);
            d.addProperty("lastchapterid", number(last, "id"));
            d.addProperty("lastchaptername", string(last, "title"));
        }
        d.addProperty("lastupdate", epochSeconds(string(book, "updated")));
        d.addProperty("siteid", KANXS_SITE_ID);
        JsonObject answer = kanxsAnswer();
        answer.add("data", d);
        return answer;
    }

    private static JsonObject kanxsAnswer() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("info", "success");
        return answer;
    }

    // ---- daily API ----

    /**
     * FanwenBookDetail of the book with the body's bookId, under the body's sourceType, with the
     * index page of its HTML site as chapterUrl where that site has a parse rule; null (404) for
     * a book not in the data.
     */
    private static JsonObject fanwenDetail(StandInServer server, StandInServer.Request r) {
        JsonObject q = r.body == null ? new JsonObject() : r.body;
        JsonObject book = byId(server, string(q, "bookId"));
        if (book == null) {
            return null;
        }
        String sourceType = string(q, "sourceType");
        JsonObject detail = fanwenBook(book, sourceType);
        String chapterUrl = ReaderRoutes.htmlIndexUrl(server, sourceType, book);
        if (chapterUrl != null) {
            detail.addProperty("chapterUrl", chapterUrl);
        }
        return detail;
    }

    /**
     * FanwenBookDetail whose listData holds the most read books (up to RECOMMEND_SIZE) of the
     * body's catId, under its sourceType.
     */
    private static JsonObject fanwenRecommend(StandInServer server, StandInServer.Request r) {
        JsonObject q = r.body == null ? new JsonObject() : r.body;
        String catId = string(q, "catId");
        String sourceType = string(q, "sourceType");
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject book : books(server)) {
            if (!catId.isEmpty() && catId.equals(string(book, "catId"))) {
                same.add(book);
            }
        }
        same.sort(descending(b -> number(b, "latelyFollower")));
        JsonArray list = new JsonArray();
        for (JsonObject book : same.subList(0, Math.min(RECOMMEND_SIZE, same.size()))) {
            list.add(fanwenBook(book, sourceType));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("catId", catId);
        answer.addProperty("sourceType", sourceType);
        answer.add("listData", list);
        return answer;
    }

    private static JsonObject fanwenBook(JsonObject book, String sourceType) {
        JsonObject d = new JsonObject();
        d.addProperty("bookId", string(book, "id"));
        d.addProperty("title", string(book, "title"));
        d.addProperty("author", string(book, "author"));
        d.addProperty("cover", string(book, "cover"));
        d.addProperty("shortIntro", string(book, "intro"));
        d.addProperty("catId", string(book, "catId"));
        d.addProperty("cateName", string(book, "category"));
        d.addProperty("doneStatus", string(book, "doneStatus"));
        d.addProperty("words", string(book, "words") + "字");
        d.addProperty("lastUpdate", string(book, "updated"));
        d.addProperty("lastChapter", lastChapterTitle(book));
        d.addProperty("sourceType", sourceType);
        return d;
    }

    // ---- switchsource sites ----

    /** The URL under name ("searchURL", "searchAuthorURL" or "host") of the source config with this id; null if none. */
    private static URI searchUri(StandInServer server, int id, String name) {
        JsonObject config = server.data().getAsJsonObject("config");
        JsonArray configs = config == null ? null : config.getAsJsonArray("sourceConfigs");
        if (configs == null) {
            return null;
        }
        for (JsonElement e : configs) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("id") && c.get("id").getAsInt() == id && !string(c, name).isEmpty()) {
                try {
                    URI uri = new URI(string(c, name).replace("%s", ""));
                    return uri.getHost() == null ? null : uri;
                } catch (URISyntaxException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Site 1's search page (the site does not page): one div.result-item per book, with the cover
     * link a.cover, the title link in h3 (to the catalog /book/{id}/), p.author, p.intro and the
     * latest chapter in p.update.
     */
    private static Object site1Search(StandInServer server, String keyword) {
        StringBuilder body = new StringBuilder("<div class=\"result-list\">\n");
        for (JsonObject book : found(server, keyword, false)) {
            String link = catalogPath(book);
            body.append("<div class=\"result-item\">")
                    .append("<a class=\"cover\" href=\"").append(link).append("\"><img src=\"/cover/")
                    .append(escape(string(book, "id"))).append(".jpg\"/></a>")
                    .append("<h3><a href=\"").append(link).append("\">").append(escape(string(book, "title"))).append("</a></h3>")
                    .append("<p class=\"author\">").append(escape(string(book, "author"))).append("</p>")
                    .append("<p class=\"intro\">").append(escape(string(book, "intro"))).append("</p>")
                    .append("<p class=\"update\">").append(escape(lastChapterTitle(book))).append("</p>")
                    .append("</div>\n");
        }
        body.append("</div>");
        return page("搜索結果", body.toString());
    }

    /**
     * Site 4's search: a POST of its form (show=title&classid=0&keyboard=...) or a GET with the
     * keyword in the query is redirected to the result page of the keyword; without a keyword it
     * shows the form's page with no result. The search posts to the searchURL as it stands and the
     * source switch GETs it formatted, so data-search.json gives it as keyboard=%25s: a valid
     * address unformatted (a bare %s is refused by the JDK's server), and formatted the keyword
     * padded with spaces to 25 characters, which the trim takes off.
     */
    private static Object site4Search(StandInServer.Request r, String formPath) {
        String keyword = "POST".equals(r.method) ? formValue(r.text, "keyboard") : r.query.get("keyboard");
        if (keyword == null || keyword.trim().isEmpty()) {
            return page("搜索", site4Table(new ArrayList<>()));
        }
        return redirect(resultPath(formPath) + "?searchid=" + hex(keyword.trim()));
    }

    private static StandInServer.Reply redirect(String location) {
        StandInServer.Reply redirect = new StandInServer.Reply(302, "text/plain; charset=utf-8", "");
        redirect.headers.put("Location", location);
        return redirect;
    }

    /** The result page of a site-4 search: "page" counts from 0, PAGE_SIZE books a page. */
    private static Object site4Result(StandInServer server, StandInServer.Request r) {
        String keyword = unhex(r.query.get("searchid"));
        if (keyword == null) {
            return null;
        }
        return page("搜索結果", site4Table(page(found(server, keyword, false), queryInt(r, "page", 0))));
    }

    /** The result table of site 4: one tr.book per book, td.name with the link, td.author, td.last. */
    private static String site4Table(List<JsonObject> books) {
        StringBuilder body = new StringBuilder("<table class=\"grid\">\n<tr><th>書名</th><th>作者</th><th>最新章節</th></tr>\n");
        for (JsonObject book : books) {
            body.append("<tr class=\"book\"><td class=\"name\"><a href=\"").append(catalogPath(book)).append("\">")
                    .append(escape(string(book, "title"))).append("</a></td>")
                    .append("<td class=\"author\">").append(escape(string(book, "author"))).append("</td>")
                    .append("<td class=\"last\">").append(escape(lastChapterTitle(book))).append("</td></tr>\n");
        }
        return body.append("</table>").toString();
    }

    /** Where site 4 shows the results of a search posted to formPath: "result/" beside the form. */
    private static String resultPath(String formPath) {
        return formPath.substring(0, formPath.lastIndexOf('/') + 1) + "result/";
    }

    /**
     * Site 16's search by title or by author (the site does not page): ul.list, one li per book
     * with span.s2 (the link), span.s3 (latest chapter) and span.s4 (author).
     */
    private static Object site16Search(StandInServer server, String keyword, Predicate<JsonObject> match) {
        StringBuilder body = new StringBuilder("<ul class=\"list\">\n");
        if (keyword != null && !keyword.trim().isEmpty()) {
            for (JsonObject book : books(server)) {
                if (!match.test(book)) {
                    continue;
                }
                body.append("<li><span class=\"s2\"><a href=\"").append(catalogPath(book)).append("\">")
                        .append(escape(string(book, "title"))).append("</a></span>")
                        .append("<span class=\"s3\">").append(escape(lastChapterTitle(book))).append("</span>")
                        .append("<span class=\"s4\">").append(escape(string(book, "author"))).append("</span></li>\n");
            }
        }
        body.append("</ul>");
        return page("搜索結果", body.toString());
    }

    /** A book's catalog on a switchsource site (ReaderRoutes answers it). */
    private static String catalogPath(JsonObject book) {
        return "/book/" + escape(string(book, "id")) + "/";
    }

    private static StandInServer.Reply page(String title, String body) {
        return new StandInServer.Reply(200, HTML, "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head>\n<body>\n" + body + "\n</body>\n</html>\n");
    }

    // ---- data ----

    /**
     * The books whose title or author (and with fuzzy, introduction) holds the keyword, in the
     * data's order; none for an empty keyword.
     */
    private static List<JsonObject> found(StandInServer server, String keyword, boolean fuzzy) {
        List<JsonObject> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        for (JsonObject book : books(server)) {
            if (contains(book, "title", keyword) || contains(book, "author", keyword)
                    || (fuzzy && contains(book, "intro", keyword))) {
                found.add(book);
            }
        }
        return found;
    }

    /** The field holds the keyword, both compared in simplified characters. */
    static boolean contains(JsonObject book, String field, String keyword) {
        return keyword != null && !keyword.trim().isEmpty()
                && ZhConverterUtil.toSimple(string(book, field)).contains(ZhConverterUtil.toSimple(keyword.trim()));
    }

    /** The page-th PAGE_SIZE books (page from 0); empty past the end. */
    private static List<JsonObject> page(List<JsonObject> books, int page) {
        int from = Math.min(books.size(), Math.max(0, page) * PAGE_SIZE);
        return books.subList(from, Math.min(books.size(), from + PAGE_SIZE));
    }

    private static JsonObject byId(StandInServer server, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject book : books(server)) {
            if (string(book, "id").equals(id.trim())) {
                return book;
            }
        }
        return null;
    }

    private static List<JsonObject> chapters(JsonObject book) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray chapters = book.getAsJsonArray("chapters");
        if (chapters != null) {
            for (JsonElement e : chapters) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String lastChapterTitle(JsonObject book) {
        List<JsonObject> chapters = chapters(book);
        return chapters.isEmpty() ? "" : string(chapters.get(chapters.size() - 1), "title");
    }

    private static boolean isFinished(JsonObject book) {
        String status = string(book, "doneStatus");
        return status.contains("完结") || status.contains("完結");
    }

    private static long number(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double decimal(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (China time) as seconds since 1970; 0 if it cannot be read. */
    private static long epochSeconds(String time) {
        try {
            return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toEpochSecond(ZoneOffset.ofHours(8));
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** A query value as a number, def when missing or not a number. */
    private static int queryInt(StandInServer.Request r, String name, int def) {
        try {
            return Integer.parseInt(r.query.getOrDefault(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String lastSegment(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return URLDecoder.decode(p.substring(p.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
    }

    /** The value of name in a form body (a=b&c=d), decoded as UTF-8; null when absent. */
    private static String formValue(String form, String name) {
        if (form == null) {
            return null;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The keyword's UTF-8 bytes in hex, as site 4 names a search. */
    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** The keyword of a site-4 search id; null when it is not one. */
    private static String unhex(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-f]+")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
