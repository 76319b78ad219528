/*
 * Part of the stand-in server (see StandInServer): what the reader and its download service read
 * of a book — the table of contents and the chapters of each source family:
 *   zhuishu            novel.riji8.com /mix-atoc/{id} and /atoc/{id}, chapter2.zhuishushenqi.com
 *                      /chapter/{link}
 *   biqqgg             quapp.1122dh.com /book/{id}/ and /book/{id}/{chapter}.html
 *   kanxs              read.zbgsw.com /book/directory and /book/read
 *   fanwen relay       /common/api/getfanwenchaplist and /getfanwenchapcontent?dataurl=URL (the
 *                      page at URL, as below)
 *   HTML sites         one host per rule of config.parseRules (its "domain"): a book's index page
 *                      at /Html/Book/{catId}/{id}/Index.html built so that the rule's selectors
 *                      read it, and chapter pages /Html/Book/{catId}/{id}/{chapter}.html with the
 *                      text in the rule's content element
 *   switchsource sites one host per entry of config.sourceConfigs (its "host"): a catalog page at
 *                      /book/{id}/ (or /book/{id}/mulu/, where a site keeps it) built so that
 *                      the entry's catalog xpaths read it, and chapter pages
 *                      /book/{id}/{chapter}.html with the text where its content xpath looks
 * Book ids are data.json's ids (for switchsource, the segment after /book/), chapter
 * ids and texts its chapters'.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReaderRoutes {
    static final String ZHUISHU_HOST = "novel.riji8.com";
    static final String ZHUISHU_CHAPTER_HOST = "chapter2.zhuishushenqi.com";
    static final String BIQU_HOST = "quapp.1122dh.com";
    static final String KANXS_HOST = "read.zbgsw.com";

    private static final String HTML = "text/html; charset=utf-8";

    private ReaderRoutes() {
    }

    static void register(StandInServer server) {
        server.route(ZHUISHU_HOST, "/mix-atoc/*", r -> mixToc(server, r));
        server.route(ZHUISHU_HOST, "/atoc/*", r -> atoc(server, r));
        server.route(ZHUISHU_CHAPTER_HOST, "/chapter/*", r -> zhuishuChapter(server, r));
        server.route(BIQU_HOST, "/book/*", r -> biqu(server, r));
        server.route(KANXS_HOST, "/book/directory", r -> kanxsToc(server, r));
        server.route(KANXS_HOST, "/book/read", r -> kanxsChapter(server, r));
        server.route("/common/api/getfanwenchaplist", r -> relay(server, r));
        server.route("/common/api/getfanwenchapcontent", r -> relay(server, r));
        for (JsonObject rule : parseRules(server)) {
            server.route(string(rule, "domain"), "/*", r -> ruleSite(server, rule, r.path));
        }
        for (JsonObject config : sourceConfigs(server)) {
            String host = hostOf(string(config, "host"));
            if (host != null) {
                server.route(host, "/*", r -> sourceSite(server, config, r.path));
            }
        }
    }

    /**
     * The index page of a book on the HTML site of the parse rule for sourceType (e.g.
     * "79xs.com"), as the daily API's chapterUrl of that book; null when no rule has a domain.
     */
    static String htmlIndexUrl(StandInServer server, String sourceType, JsonObject book) {
        for (JsonObject rule : parseRules(server)) {
            if (string(rule, "sourceType").equals(sourceType)) {
                return indexUrl(rule, book);
            }
        }
        return null;
    }

    /**
     * The catalog page of a book on the switchsource site with this config id, as the link of a
     * search result; null when there is no such config.
     */
    static String sourceCatalogUrl(StandInServer server, int sourceId, JsonObject book) {
        for (JsonObject config : sourceConfigs(server)) {
            if (config.has("id") && config.get("id").getAsInt() == sourceId) {
                return string(config, "host") + "/book/" + string(book, "id") + "/";
            }
        }
        return null;
    }

    // ---- zhuishu ----

    /** /mix-atoc/{id}: BookMixAToc, chapter links that /chapter/{link} answers. */
    private static JsonObject mixToc(StandInServer server, StandInServer.Request r) {
        JsonObject book = book(server, lastSegment(r.path));
        if (book == null) {
            return null;
        }
        JsonArray chapters = new JsonArray();
        for (JsonObject chapter : chapters(book)) {
            JsonObject c = new JsonObject();
            c.addProperty("title", string(chapter, "title"));
            c.addProperty("link", zhuishuLink(book, chapter));
            c.addProperty("id", string(chapter, "id"));
            chapters.add(c);
        }
        JsonObject toc = new JsonObject();
        toc.addProperty("_id", "mix-" + string(book, "id"));
        toc.addProperty("book", string(book, "id"));
        toc.addProperty("chaptersUpdated", string(book, "updated"));
        toc.add("chapters", chapters);
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.add("mixToc", toc);
        return answer;
    }

    /** /atoc/{id}: BookAtoc of the book's one source here. */
    private static JsonObject atoc(StandInServer server, StandInServer.Request r) {
        JsonObject book = book(server, lastSegment(r.path));
        if (book == null) {
            return null;
        }
        JsonArray chapters = new JsonArray();
        for (JsonObject chapter : chapters(book)) {
            JsonObject c = new JsonObject();
            c.addProperty("title", string(chapter, "title"));
            c.addProperty("link", zhuishuLink(book, chapter));
            c.addProperty("isVip", false);
            c.addProperty("currency", 0);
            c.addProperty("unreadble", false);
            chapters.add(c);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", string(book, "id"));
        answer.addProperty("name", ZHUISHU_HOST);
        answer.addProperty("link", "http://" + ZHUISHU_HOST + "/book/" + string(book, "id"));
        answer.addProperty("book", string(book, "id"));
        answer.addProperty("updated", string(book, "updated"));
        answer.addProperty("host", ZHUISHU_HOST);
        answer.add("chapters", chapters);
        return answer;
    }

    private static String zhuishuLink(JsonObject book, JsonObject chapter) {
        return "http://" + ZHUISHU_HOST + "/chapter/" + string(book, "id") + "/" + string(chapter, "id");
    }

    /** /chapter/{link, path-encoded}: ChapterRead of the chapter the link ends with. */
    private static JsonObject zhuishuChapter(StandInServer server, StandInServer.Request r) {
        String link = decode(r.path.substring("/chapter/".length()));
        Matcher m = Pattern.compile("(\\w+)/(\\w+)/*$").matcher(link);
        if (!m.find()) {
            return null;
        }
        JsonObject[] found = chapter(server, m.group(1), m.group(2));
        if (found == null) {
            return null;
        }
        JsonObject chapter = new JsonObject();
        chapter.addProperty("title", string(found[1], "title"));
        chapter.addProperty("body", string(found[1], "text"));
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.add("chapter", chapter);
        return answer;
    }

    // ---- biqqgg ----

    /** /book/{id}/: BiBookAToc, one volume; /book/{id}/{chapter}.html: BiBookChapter. */
    private static JsonObject biqu(StandInServer server, StandInServer.Request r) {
        Matcher m = Pattern.compile("^/book/(\\w+)/(?:(\\w+)\\.html)?$").matcher(r.path);
        if (!m.find()) {
            return null;
        }
        JsonObject book = book(server, m.group(1));
        if (book == null) {
            return null;
        }
        if (m.group(2) == null) {
            JsonArray items = new JsonArray();
            for (JsonObject chapter : chapters(book)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", string(chapter, "id"));
                item.addProperty("name", string(chapter, "title"));
                item.addProperty("hasContent", "1");
                items.add(item);
            }
            JsonObject volume = new JsonObject();
            volume.addProperty("name", "正文");
            volume.add("list", items);
            JsonArray volumes = new JsonArray();
            volumes.add(volume);
            JsonObject top = new JsonObject();
            top.addProperty("id", string(book, "id"));
            top.addProperty("name", string(book, "title"));
            top.add("list", volumes);
            JsonObject answer = new JsonObject();
            answer.add("data", top);
            return answer;
        }
        JsonObject[] found = chapter(server, m.group(1), m.group(2));
        if (found == null) {
            return null;
        }
        List<JsonObject> chapters = chapters(found[0]);
        int index = chapters.indexOf(found[1]);
        JsonObject data = new JsonObject();
        data.addProperty("id", string(found[1], "id"));
        data.addProperty("name", string(found[1], "title"));
        data.addProperty("nid", index + 1 < chapters.size() ? string(chapters.get(index + 1), "id") : "");
        data.addProperty("pid", index > 0 ? string(chapters.get(index - 1), "id") : "");
        data.addProperty("cid", string(found[0], "id"));
        data.addProperty("cname", string(found[0], "title"));
        data.addProperty("hasContent", "1");
        data.addProperty("content", string(found[1], "text"));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    // ---- kanxs ----

    /** /book/directory?novelId&siteId: KanxsBookMixAToc of the book as the site siteId has it. */
    private static JsonObject kanxsToc(StandInServer server, StandInServer.Request r) {
        JsonObject book = book(server, r.query.get("novelId"));
        if (book == null) {
            return null;
        }
        int siteId = siteId(r);
        JsonArray list = new JsonArray();
        for (JsonObject chapter : chapters(book)) {
            JsonObject item = new JsonObject();
            item.addProperty("novelid", string(book, "id"));
            item.addProperty("siteid", siteId);
            item.addProperty("cId", string(chapter, "id"));
            item.addProperty("name", string(chapter, "title"));
            item.addProperty("url", "http://" + KANXS_HOST + "/book/read?novelId=" + string(book, "id") + "&cId=" + string(chapter, "id") + "&siteId=" + siteId);
            item.addProperty("oid", string(chapter, "id"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        data.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("info", "ok");
        answer.add("data", data);
        return answer;
    }

    /** /book/read?novelId&cId (or chapterId)&siteId: KanxsBookChapterBean. */
    private static JsonObject kanxsChapter(StandInServer server, StandInServer.Request r) {
        String chapterId = r.query.getOrDefault("cId", "");
        if (chapterId.isEmpty()) {
            chapterId = r.query.getOrDefault("chapterId", "");
        }
        JsonObject[] found = chapter(server, r.query.get("novelId"), chapterId);
        if (found == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("novelId", string(found[0], "id"));
        data.addProperty("siteId", String.valueOf(siteId(r)));
        data.addProperty("cid", string(found[1], "id"));
        data.addProperty("contentIsNull", 0);
        data.addProperty("title", string(found[1], "title"));
        data.addProperty("content", string(found[1], "text"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("info", "ok");
        answer.add("data", data);
        return answer;
    }

    private static int siteId(StandInServer.Request r) {
        try {
            return Integer.parseInt(r.query.getOrDefault("siteId", "1").trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ---- fanwen relay ----

    /** ?dataurl=URL: the page at URL of the HTML sites here, as the site itself answers it. */
    private static Object relay(StandInServer server, StandInServer.Request r) {
        String url = r.query.get("dataurl");
        if (url == null) {
            return null;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return null;
        }
        for (JsonObject rule : parseRules(server)) {
            if (string(rule, "domain").equalsIgnoreCase(uri.getHost())) {
                return ruleSite(server, rule, uri.getRawPath());
            }
        }
        return null;
    }

    // ---- HTML sites of the parse rules ----

    private static String indexUrl(JsonObject rule, JsonObject book) {
        return "http://" + string(rule, "domain") + bookPath(book) + "Index.html";
    }

    private static String bookPath(JsonObject book) {
        String catId = string(book, "catId");
        return "/Html/Book/" + (catId.isEmpty() ? "0" : catId) + "/" + string(book, "id") + "/";
    }

    /**
     * A page of the rule's site: ".../{id}/Index.html" (or ".../{id}/") the index of book id,
     * ".../{chapter}.html" a chapter. Repeated slashes count as one, as the links that the
     * reader joins may carry two.
     */
    private static Object ruleSite(StandInServer server, JsonObject rule, String path) {
        if (path == null) {
            return null;
        }
        String[] parts = path.replaceAll("/{2,}", "/").split("/");
        String last = path.endsWith("/") ? "" : parts[parts.length - 1];
        if (last.isEmpty() || last.equalsIgnoreCase("Index.html")) {
            int at = last.isEmpty() ? parts.length - 1 : parts.length - 2;
            JsonObject book = at >= 0 ? book(server, parts[at]) : null;
            return book == null ? null : page(ruleIndex(rule, book));
        }
        Matcher m = Pattern.compile("^(\\w+)\\.html?$").matcher(last);
        JsonObject[] found = m.find() ? chapter(server, parts.length > 1 ? parts[parts.length - 2] : null, m.group(1)) : null;
        return found == null ? null : page(ruleChapter(rule, found[0], found[1]));
    }

    /**
     * The index page: the rule's block element holding one list element per chapter, each with
     * the link element. An href is written so that the reader, which joins it to the prefix that
     * linkPrefixRegexStr takes from the index URL, reaches the chapter page.
     */
    private static String ruleIndex(JsonObject rule, JsonObject book) {
        String indexUrl = indexUrl(rule, book);
        String prefix = "";
        String prefixRegex = string(rule, "linkPrefixRegexStr");
        try {
            Matcher m = Pattern.compile(prefixRegex).matcher(indexUrl);
            if (m.find()) {
                prefix = m.group(rule.has("linkPrefixRegexGroup") ? rule.get("linkPrefixRegexGroup").getAsInt() : 0);
            }
        } catch (RuntimeException ignored) {
            // A rule without a usable prefix takes whole URLs.
        }
        Css list = Css.parse(string(rule, "listSelector"));
        Css link = Css.parse(string(rule, "linkSelector"));
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.skip; i++) {
            items.append(list.open()).append(list.close()).append('\n');
        }
        for (JsonObject chapter : chapters(book)) {
            String url = "http://" + string(rule, "domain") + bookPath(book) + string(chapter, "id") + ".html";
            String href = url;
            if (!prefix.isEmpty() && url.startsWith(prefix)) {
                href = url.substring(prefix.length());
                if (href.startsWith("/") && prefix.endsWith("/")) {
                    href = href.substring(1);
                }
            }
            String anchor = link.open("href", href) + escape(string(chapter, "title")) + link.close();
            if (list.tag.equals(link.tag)) {
                items.append(anchor).append('\n');
            } else {
                items.append(list.open()).append(anchor).append(list.close()).append('\n');
            }
        }
        Css block = Css.parse(string(rule, "blockSelector"));
        String body = block.open() + '\n' + list.wrap(items.toString()) + block.close();
        return html(string(book, "title"), "<h1>" + escape(string(book, "title")) + "</h1>\n<p>"
                + escape(string(book, "author")) + "</p>\n" + body);
    }

    /** A chapter page: the text in the rule's content element, one paragraph a line. */
    private static String ruleChapter(JsonObject rule, JsonObject book, JsonObject chapter) {
        Css content = Css.parse(string(rule, "contentSelector"));
        return html(string(chapter, "title"), "<h1>" + escape(string(chapter, "title")) + "</h1>\n"
                + content.open() + '\n' + paragraphs(chapter) + content.close());
    }

    // ---- switchsource sites ----

    /** /book/{id}/ or /book/{id}/mulu/: the catalog page; /book/{id}/{chapter}.html: a chapter page. */
    private static Object sourceSite(StandInServer server, JsonObject config, String path) {
        Matcher m = Pattern.compile("^/book/([\\w-]+)/(?:mulu/)?(?:(\\w+)\\.html)?$").matcher(path.replaceAll("/{2,}", "/"));
        if (!m.find()) {
            return null;
        }
        String bookId = m.group(1).replaceFirst("^\\d+-", "");
        if (m.group(2) == null) {
            JsonObject book = book(server, bookId);
            return book == null ? null : page(sourceCatalog(config, book));
        }
        JsonObject[] found = chapter(server, bookId, m.group(2));
        return found == null ? null : page(sourceChapter(config, found[1]));
    }

    /**
     * The catalog page: the elements that catalog.xpath selects, one per chapter, each holding
     * what titleXpath (the title) and linkXpath (/book/{id}/{chapter}.html) select from it.
     */
    private static String sourceCatalog(JsonObject config, JsonObject book) {
        JsonObject catalog = config.getAsJsonObject("catalog");
        Tag root = new Tag("body");
        List<XPath.Step> steps = XPath.steps(string(catalog, "xpath"));
        Tag container = root.path(steps, true);
        XPath.Step itemStep = steps.get(steps.size() - 1);
        for (JsonObject chapter : chapters(book)) {
            Tag item = container.add(itemStep);
            item.fill(string(catalog, "titleXpath"), string(chapter, "title"));
            item.fill(string(catalog, "linkXpath"), "/book/" + string(book, "id") + "/" + string(chapter, "id") + ".html");
        }
        return html(string(book, "title"), "<h1>" + escape(string(book, "title")) + "</h1>\n" + root.inner());
    }

    /** A chapter page: the text, one paragraph a line, where content.xpath looks. */
    private static String sourceChapter(JsonObject config, JsonObject chapter) {
        JsonObject content = config.getAsJsonObject("content");
        Tag root = new Tag("body");
        List<XPath.Step> steps = XPath.steps(string(content, "xpath"));
        Tag holder = root.path(steps, false);
        holder.html = paragraphs(chapter);
        return html(string(chapter, "title"), "<h1>" + escape(string(chapter, "title")) + "</h1>\n" + root.inner());
    }

    // ---- pages ----

    private static StandInServer.Reply page(String html) {
        return new StandInServer.Reply(200, HTML, html);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body>\n" + body + "\n</body>\n</html>\n";
    }

    /** The chapter's text as paragraphs, one per line of the text. */
    private static String paragraphs(JsonObject chapter) {
        StringBuilder out = new StringBuilder();
        for (String line : string(chapter, "text").split("\n")) {
            if (!line.trim().isEmpty()) {
                out.append("<p>").append(escape(line)).append("</p>\n");
            }
        }
        return out.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * One compound CSS selector as an element to write: "div.insert_list", "ul#list",
     * "table[bgcolor=#E4E4E4]", "dd:gt(12)" (then 13 empty elements come first). Of a selector
     * with descendants, the last part.
     */
    private static final class Css {
        String tag = "div";
        final Map<String, String> attrs = new LinkedHashMap<>();
        int skip;

        static Css parse(String selector) {
            Css css = new Css();
            String[] parts = selector.trim().split("\\s+");
            String s = parts[parts.length - 1];
            Matcher m = Pattern.compile("^([a-zA-Z][\\w-]*)").matcher(s);
            if (m.find()) {
                css.tag = m.group(1).toLowerCase();
            }
            List<String> classes = new ArrayList<>();
            Matcher cls = Pattern.compile("\\.([\\w-]+)").matcher(s.replaceAll("\\[[^]]*]", ""));
            while (cls.find()) {
                classes.add(cls.group(1));
            }
            if (!classes.isEmpty()) {
                css.attrs.put("class", String.join(" ", classes));
            }
            Matcher id = Pattern.compile("#([\\w-]+)").matcher(s.replaceAll("\\[[^]]*]", ""));
            if (id.find()) {
                css.attrs.put("id", id.group(1));
            }
            Matcher attr = Pattern.compile("\\[([\\w-]+)=['\"]?([^'\"\\]]*)['\"]?]").matcher(s);
            while (attr.find()) {
                css.attrs.put(attr.group(1), attr.group(2));
            }
            Matcher gt = Pattern.compile(":gt\\((\\d+)\\)").matcher(s);
            if (gt.find()) {
                css.skip = Integer.parseInt(gt.group(1)) + 1;
            }
            return css;
        }

        String open(String... extra) {
            StringBuilder out = new StringBuilder("<").append(tag);
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                out.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
            }
            for (int i = 0; i + 1 < extra.length; i += 2) {
                out.append(' ').append(extra[i]).append("=\"").append(escape(extra[i + 1])).append('"');
            }
            return out.append('>').toString();
        }

        String close() {
            return "</" + tag + ">";
        }

        /** Table cells and rows only parse inside their table parts. */
        String wrap(String items) {
            if (tag.equals("td") || tag.equals("th")) {
                return "<tr>\n" + items + "</tr>\n";
            }
            return items;
        }
    }

    /** An absolute or relative xpath as steps: "//div[@id='list']/dl/dd", "a/@href", "a/text()". */
    private static final class XPath {
        static final class Step {
            String tag;
            final Map<String, String> attrs = new LinkedHashMap<>();
            /** The step is a function or attribute: "text()", "html()", "@href" ... */
            String function;
        }

        static List<Step> steps(String xpath) {
            List<Step> steps = new ArrayList<>();
            for (String part : xpath.trim().split("/+")) {
                if (part.isEmpty() || part.equals(".")) {
                    continue;
                }
                Step step = new Step();
                if (part.startsWith("@") || part.endsWith("()")) {
                    step.function = part;
                    steps.add(step);
                    continue;
                }
                Matcher m = Pattern.compile("^([a-zA-Z*][\\w-]*)").matcher(part);
                step.tag = m.find() && !m.group(1).equals("*") ? m.group(1).toLowerCase() : "div";
                Matcher attr = Pattern.compile("@([\\w-]+)\\s*=\\s*['\"]([^'\"]*)['\"]").matcher(part);
                while (attr.find()) {
                    step.attrs.put(attr.group(1), attr.group(2));
                }
                Matcher contains = Pattern.compile("contains\\(\\s*@([\\w-]+)\\s*,\\s*['\"]([^'\"]*)['\"]\\s*\\)").matcher(part);
                while (contains.find()) {
                    step.attrs.put(contains.group(1), contains.group(2));
                }
                steps.add(step);
            }
            return steps;
        }
    }

    /** An element being written: its tag, attributes, text or inner html, and children. */
    private static final class Tag {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Tag> children = new ArrayList<>();
        String text;
        String html;

        Tag(String name) {
            this.name = name;
        }

        /**
         * The element at the end of the steps below this one, made on the way where missing;
         * without the last element step when toContainer (the steps then name the repeated
         * element).
         */
        Tag path(List<XPath.Step> steps, boolean toContainer) {
            Tag at = this;
            int end = steps.size();
            while (end > 0 && steps.get(end - 1).function != null) {
                end--;
            }
            if (toContainer) {
                end--;
            }
            for (int i = 0; i < end; i++) {
                at = at.child(steps.get(i));
            }
            return at;
        }

        Tag add(XPath.Step step) {
            Tag tag = new Tag(step.tag);
            tag.attrs.putAll(step.attrs);
            children.add(tag);
            return tag;
        }

        private Tag child(XPath.Step step) {
            for (Tag c : children) {
                if (c.name.equals(step.tag) && c.attrs.entrySet().containsAll(step.attrs.entrySet())) {
                    return c;
                }
            }
            return add(step);
        }

        /** Writes value where the relative xpath selects: its text, an attribute, or inner html. */
        void fill(String xpath, String value) {
            if (xpath == null || xpath.isEmpty()) {
                return;
            }
            List<XPath.Step> steps = XPath.steps(xpath);
            Tag at = path(steps, false);
            XPath.Step last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
            if (last != null && last.function != null && last.function.startsWith("@")) {
                at.attrs.put(last.function.substring(1), value);
            } else {
                at.text = value;
            }
        }

        String outer() {
            StringBuilder out = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                out.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
            }
            return out.append('>').append(inner()).append("</").append(name).append(">\n").toString();
        }

        String inner() {
            StringBuilder out = new StringBuilder();
            if (text != null) {
                out.append(escape(text));
            }
            if (html != null) {
                out.append('\n').append(html);
            }
            for (Tag c : children) {
                out.append(c.outer());
            }
            return out.toString();
        }
    }

    // ---- data ----

    private static List<JsonObject> parseRules(StandInServer server) {
        List<JsonObject> rules = new ArrayList<>();
        JsonObject config = server.data().getAsJsonObject("config");
        JsonObject parseRules = config == null ? null : config.getAsJsonObject("parseRules");
        if (parseRules != null && parseRules.has("listData")) {
            for (JsonElement e : parseRules.getAsJsonArray("listData")) {
                if (!string(e.getAsJsonObject(), "domain").isEmpty()) {
                    rules.add(e.getAsJsonObject());
                }
            }
        }
        return rules;
    }

    private static List<JsonObject> sourceConfigs(StandInServer server) {
        List<JsonObject> configs = new ArrayList<>();
        JsonObject config = server.data().getAsJsonObject("config");
        JsonArray array = config == null ? null : config.getAsJsonArray("sourceConfigs");
        if (array != null) {
            for (JsonElement e : array) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("host") && c.has("catalog") && c.has("content")) {
                    configs.add(c);
                }
            }
        }
        return configs;
    }

    /** "http://www.example.org" gives "www.example.org"; null for no host. */
    private static String hostOf(String url) {
        try {
            return url.isEmpty() ? null : new URI(url).getHost();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private static JsonObject book(StandInServer server, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : server.data().getAsJsonArray("books")) {
            if (string(e.getAsJsonObject(), "id").equals(id.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> chapters(JsonObject book) {
        List<JsonObject> chapters = new ArrayList<>();
        JsonArray array = book.getAsJsonArray("chapters");
        if (array != null) {
            for (JsonElement e : array) {
                chapters.add(e.getAsJsonObject());
            }
        }
        return chapters;
    }

    /**
     * {book, chapter} of the chapter with this id, in the book bookId when that is a book here,
     * else in any book; null when there is none.
     */
    private static JsonObject[] chapter(StandInServer server, String bookId, String chapterId) {
        if (chapterId == null || chapterId.isEmpty()) {
            return null;
        }
        JsonObject book = book(server, bookId);
        List<JsonObject> books = new ArrayList<>();
        if (book != null) {
            books.add(book);
        } else {
            for (JsonElement e : server.data().getAsJsonArray("books")) {
                books.add(e.getAsJsonObject());
            }
        }
        for (JsonObject b : books) {
            for (JsonObject c : chapters(b)) {
                if (string(c, "id").equals(chapterId)) {
                    return new JsonObject[]{b, c};
                }
            }
        }
        return null;
    }

    private static String lastSegment(String path) {
        String[] parts = path.split("/");
        return parts.length == 0 ? "" : decode(parts[parts.length - 1]);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String string(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }
}
