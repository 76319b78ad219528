/*
 * Event carrying one refreshBackground flag, which its only constructor sets.
 */
package com.valvito.reader.bean.support;

public class RefreshCollectionListEvent {
    public boolean refreshBackground = false;

    public RefreshCollectionListEvent(boolean refreshBackground) {
        this.refreshBackground = refreshBackground;
    }
}
