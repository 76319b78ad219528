package com.valvito.reader.bean.support;

/**
 * Event telling the book lists of a category which sub-category (minor) to show; type names the
 * list (e.g. hot, new) that should reload at once.
 */
public class SubEvent {
    public String minor;
    public String type;

    /**
     * minor and type are stored as given, null included.
     */
    public SubEvent(String minor, String type) {
        this.minor = minor;
        this.type = type;
    }
}
