package com.valvito.reader.crawler;

/**
 * One switchable book site ("switchsourceN"), made from its SourceConfig. It also keeps the
 * little state a site's search needs between pages.
 */
public class Source {

    /**
     * The config's id, the N of "switchsourceN".
     */
    public int id;

    /**
     * Shown as the site's name in source lists; the config's host.
     */
    public String name;

    /**
     * The URL that the last form-posted search ended on; later pages of that search are read
     * from it.
     */
    public String refererUrl;

    public Source(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
