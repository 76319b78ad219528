/*
 * Part of the stand-in server (see StandInServer): the lookups of a book's other sources that the
 * reader's source switch makes (BookSourcePresenter) — the zhuishu source summary
 * (/atoc?view=summary&book=), the biqqgg sites that hold a chapter (api.zsdfm.com/UrlSource/...)
 * with those sites' chapter pages, the kanxs source list (book/sourceList), and the search pages
 * of the switchsource sites 2 (i7wx-style: a list of links, each to a book page that links the
 * catalog) and 3 (aiwu-style: a result list), on the hosts of their searchURL in
 * config.sourceConfigs (data-source.json adds the search parts to ReaderRoutes' configs; the
 * catalogs and chapters are ReaderRoutes'). Every book of data.json is held by more than one
 * source; a book that is not in the data by none.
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
import java.util.ArrayList;
import java.util.List;

final class SourceRoutes {
    static final String ZHUISHU_HOST = "novel.riji8.com";
    static final String URL_SOURCE_HOST = "api.zsdfm.com";

    /** The zhuishu summary's sources of every book: {name, source key}. The first is zhuishu's own. */
    private static final String[][] ZHUISHU_SOURCES = {
            {"優質書源", "zhuishuvip"},
            {"書友鏡像", "shuyou"},
            {"閱讀小站", "yuedu"},
    };

    /** The biqqgg mirror sites that hold every chapter: {web name, number in the page path}. */
    private static final String[][] MIRRORS = {
            {"筆趣閣鏡像", "1"},
            {"書海閣鏡像", "2"},
    };

    /** The kanxs sites that hold every book: {siteid, site name}. */
    private static final String[][] KANXS_SITES = {
            {"1", "看書網"},
            {"2", "書香閣"},
    };

    /** Books on one page of a site's search results; a page past the last one is empty. */
    static final int SEARCH_PAGE_SIZE = 10;

    /** Where a mirror's chapter page has the text: the chapter's paragraphs, split by br. */
    static final String MIRROR_CONTENT_RULE = "//div[@id='content']";

    /** The mirror's notice line at the head of the text, which its rule takes out. */
    static final String MIRROR_NOTICE_RULE = "本章由.*?提供\n?";

    private SourceRoutes() {
    }

    static void register(StandInServer server) {
        server.route(ZHUISHU_HOST, "/atoc", r -> zhuishuSummary(server, r.query.get("view"), r.query.get("book")));
        server.route(URL_SOURCE_HOST, "/UrlSource/*", r -> urlSource(server, r.path));
        server.route(URL_SOURCE_HOST, "/mirror/*", r -> mirrorChapter(server, r.path));
        server.route("/book/sourceList", r -> kanxsSources(server, r.query.get("novelId")));
        URI i7wx = searchUri(server, 2);
        if (i7wx != null) {
            server.route(i7wx.getHost(), i7wx.getPath(), r -> i7wxSearch(server, r.query.get("q"), page(r)));
            for (JsonObject book : books(server)) {
                server.route(i7wx.getHost(), "/book/" + string(book, "id") + ".html", r -> i7wxBook(book));
            }
        }
        URI aiwu = searchUri(server, 3);
        if (aiwu != null) {
            server.route(aiwu.getHost(), aiwu.getPath(), r -> aiwuSearch(server, r.query.get("q"), page(r)));
        }
    }

    /** The searchURL of the source config with this id, without its query; null if none. */
    private static URI searchUri(StandInServer server, int id) {
        JsonObject config = server.data().getAsJsonObject("config");
        JsonArray configs = config == null ? null : config.getAsJsonArray("sourceConfigs");
        if (configs == null) {
            return null;
        }
        for (JsonElement e : configs) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("id") && c.get("id").getAsInt() == id && !string(c, "searchURL").isEmpty()) {
                try {
                    URI uri = new URI(string(c, "searchURL").replace("%s", ""));
                    return uri.getHost() == null ? null : uri;
                } catch (URISyntaxException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    private static int page(StandInServer.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The books whose title or author holds the keyword (as SearchRoutes matches), on the given page (from 1). */
    private static List<JsonObject> found(StandInServer server, String keyword, int page) {
        List<JsonObject> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        for (JsonObject book : books(server)) {
            if (SearchRoutes.contains(book, "title", keyword) || SearchRoutes.contains(book, "author", keyword)) {
                found.add(book);
            }
        }
        int from = Math.min(found.size(), (page - 1) * SEARCH_PAGE_SIZE);
        return found.subList(from, Math.min(found.size(), from + SEARCH_PAGE_SIZE));
    }

    /**
     * Site 2's search page: between two div.hon6_line, one line per book, "link/author", the link
     * (directly under body) going to the book page /book/{id}.html.
     */
    private static Object i7wxSearch(StandInServer server, String keyword, int page) {
        StringBuilder body = new StringBuilder("<p>搜索：" + escape(keyword == null ? "" : keyword) + "</p>\n");
        body.append("<div class=\"hon6_line\"></div>\n");
        for (JsonObject book : found(server, keyword, page)) {
            body.append("<a href=\"/book/").append(escape(string(book, "id"))).append(".html\">")
                    .append(escape(string(book, "title"))).append("</a>/")
                    .append(escape(string(book, "author"))).append("<br/>\n");
        }
        body.append("<div class=\"hon6_line\"></div>");
        return page("搜索結果", body.toString());
    }

    /**
     * Site 2's book page: div.book_info with the title, author, intro and latest chapter, and the
     * link a.read to the book's catalog /book/{id}/.
     */
    private static Object i7wxBook(JsonObject book) {
        String body = "<div class=\"book_info\">\n<h1>" + escape(string(book, "title")) + "</h1>\n"
                + "<p class=\"author\">" + escape(string(book, "author")) + "</p>\n"
                + "<p class=\"intro\">" + escape(string(book, "intro")) + "</p>\n"
                + "<p class=\"last\">" + escape(lastChapterTitle(book)) + "</p>\n"
                + "<a class=\"read\" href=\"/book/" + escape(string(book, "id")) + "/\">開始閱讀</a>\n</div>";
        return page(string(book, "title"), body);
    }

    /**
     * Site 3's search page: ul.result, one li per book with the link a.title to /book/{id}/, the
     * author, the latest chapter and the intro.
     */
    private static Object aiwuSearch(StandInServer server, String keyword, int page) {
        StringBuilder body = new StringBuilder("<ul class=\"result\">\n");
        for (JsonObject book : found(server, keyword, page)) {
            body.append("<li><a class=\"title\" href=\"/book/").append(escape(string(book, "id"))).append("/\">")
                    .append(escape(string(book, "title"))).append("</a>")
                    .append("<span class=\"author\">").append(escape(string(book, "author"))).append("</span>")
                    .append("<span class=\"last\">").append(escape(lastChapterTitle(book))).append("</span>")
                    .append("<p class=\"intro\">").append(escape(string(book, "intro"))).append("</p></li>\n");
        }
        body.append("</ul>");
        return page("搜索結果", body.toString());
    }

    private static StandInServer.Reply page(String title, String body) {
        return new StandInServer.Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head>\n<body>\n" + body + "\n</body>\n</html>\n");
    }

    /**
     * /atoc?view=summary&book={id}: the book's sources as a JSON array of BookSource; empty for a
     * book not in the data. Each source's _id is the book's id, under which its table of contents
     * (/atoc/{id}) is read.
     */
    private static Object zhuishuSummary(StandInServer server, String view, String bookId) {
        if (!"summary".equals(view)) {
            return null;
        }
        JsonArray list = new JsonArray();
        JsonObject book = byId(server, bookId);
        if (book == null) {
            return list;
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (String[] source : ZHUISHU_SOURCES) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", string(book, "id"));
            item.addProperty("name", source[0]);
            item.addProperty("source", source[1]);
            item.addProperty("host", source[1] + ".zhuishu");
            item.addProperty("link", "http://" + ZHUISHU_HOST + "/atoc/" + string(book, "id"));
            item.addProperty("lastChapter", lastChapterTitle(book));
            item.addProperty("chaptersCount", chapters == null ? 0 : chapters.size());
            item.addProperty("updated", string(book, "updated"));
            item.addProperty("starting", false);
            item.addProperty("isCharge", false);
            list.add(item);
        }
        return list;
    }

    /**
     * /UrlSource/{bookname}/{author}/{chapter}/index.html: BiBookSource, one rule per mirror site
     * that holds the book; its Url is the page of the named chapter there (in either script; the
     * first chapter when no chapter has that title), RegRule is the XPath of the text in the page,
     * and the matches of the regex Replacement (the mirror's notice) turn into ReplaceValue. An
     * empty data list for a book not in the data.
     */
    private static Object urlSource(StandInServer server, String path) {
        String[] parts = segments(path, "/UrlSource/");
        if (parts.length != 4 || !"index.html".equals(parts[3])) {
            return null;
        }
        JsonArray rules = new JsonArray();
        JsonObject book = byTitleAndAuthor(server, parts[0], parts[1]);
        if (book != null && book.getAsJsonArray("chapters").size() > 0) {
            JsonObject chapter = book.getAsJsonArray("chapters").get(0).getAsJsonObject();
            for (JsonElement e : book.getAsJsonArray("chapters")) {
                if (ZhConverterUtil.toSimple(parts[2]).equals(ZhConverterUtil.toSimple(string(e.getAsJsonObject(), "title")))) {
                    chapter = e.getAsJsonObject();
                }
            }
            for (String[] mirror : MIRRORS) {
                JsonObject rule = new JsonObject();
                rule.addProperty("WebName", mirror[0]);
                rule.addProperty("Url", "https://" + URL_SOURCE_HOST + "/mirror/" + mirror[1] + "/"
                        + string(book, "id") + "/" + string(chapter, "id") + ".html");
                rule.addProperty("RegRule", MIRROR_CONTENT_RULE);
                rule.addProperty("Replacement", MIRROR_NOTICE_RULE);
                rule.addProperty("ReplaceValue", "");
                rules.add(rule);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", rules);
        return answer;
    }

    /**
     * /mirror/{n}/{bookId}/{chapterId}.html: a mirror site's chapter page (HTML), the chapter's
     * title in h1 and in div#content the mirror's notice and the text, paragraphs split by br.
     */
    private static Object mirrorChapter(StandInServer server, String path) {
        String[] parts = segments(path, "/mirror/");
        if (parts.length != 3 || !parts[2].endsWith(".html")) {
            return null;
        }
        JsonObject book = byId(server, parts[1]);
        String chapterId = parts[2].substring(0, parts[2].length() - ".html".length());
        if (book == null) {
            return null;
        }
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapterId.equals(string(chapter, "id"))) {
                return page(string(chapter, "title"), "<h1>" + escape(string(chapter, "title")) + "</h1>\n"
                        + "<div id=\"content\">本章由" + escape(mirrorName(parts[0])) + "提供<br/>"
                        + escape(string(chapter, "text")).replace("\n", "<br/>") + "</div>");
            }
        }
        return null;
    }

    private static String mirrorName(String number) {
        for (String[] mirror : MIRRORS) {
            if (mirror[1].equals(number)) {
                return mirror[0];
            }
        }
        return "";
    }

    /**
     * /book/sourceList?novelId={id}: KanxsBookSource, the kanxs sites that hold the book, with
     * its latest chapter; an empty list for an id not in the data (or none).
     */
    private static Object kanxsSources(StandInServer server, String novelId) {
        JsonArray sites = new JsonArray();
        JsonObject book = byId(server, novelId);
        if (book != null) {
            for (String[] site : KANXS_SITES) {
                JsonObject item = new JsonObject();
                item.addProperty("novelid", string(book, "id"));
                item.addProperty("siteid", Integer.parseInt(site[0]));
                item.addProperty("sitename", site[1]);
                item.addProperty("last", lastChapterTitle(book));
                item.addProperty("lasttime", string(book, "updated"));
                sites.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("info", "");
        answer.add("data", sites);
        return answer;
    }

    static List<JsonObject> books(StandInServer server) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("books")) {
            books.add(e.getAsJsonObject());
        }
        return books;
    }

    static JsonObject byId(StandInServer server, String id) {
        for (JsonObject book : books(server)) {
            if (string(book, "id").equals(id)) {
                return book;
            }
        }
        return null;
    }

    /** The book with this title, and this author unless the author is empty. */
    static JsonObject byTitleAndAuthor(StandInServer server, String title, String author) {
        for (JsonObject book : books(server)) {
            if (string(book, "title").equals(title) && (author == null || author.isEmpty() || string(book, "author").equals(author))) {
                return book;
            }
        }
        return null;
    }

    static String lastChapterTitle(JsonObject book) {
        JsonArray chapters = book.getAsJsonArray("chapters");
        return chapters == null || chapters.size() == 0 ? "" : string(chapters.get(chapters.size() - 1).getAsJsonObject(), "title");
    }

    static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The decoded path segments after prefix ("+" stays a plus: paths are not form-encoded). */
    static String[] segments(String path, String prefix) {
        String[] parts = path.substring(prefix.length()).split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        return parts;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
