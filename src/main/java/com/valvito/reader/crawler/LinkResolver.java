package com.valvito.reader.crawler;

import okhttp3.HttpUrl;

/**
 * Turns the links found in a site's pages into absolute URLs.
 */
public class LinkResolver {

    private LinkResolver() {
    }

    /**
     * link resolved against the page it was found on, e.g. "/book/12/" on
     * "http://host/search?q=x" gives "http://host/book/12/"; an absolute link keeps its own host.
     * Null when either value is missing or the page URL is not an http(s) URL.
     */
    public static String resolveUrl(String link, String pageUrl) {
        if (link == null || pageUrl == null) {
            return null;
        }
        HttpUrl base = HttpUrl.parse(pageUrl.trim());
        HttpUrl resolved = base == null ? null : base.resolve(link.trim());
        return resolved == null ? null : resolved.toString();
    }
}
