package com.valvito.reader.bean.support;

/**
 * Event telling the book detail screens that the shelf changed, so their add/remove button shows
 * the book's state again.
 */
public class RefreshCollectionIconEvent {
}
