package com.valvito.reader.bean;

import java.io.Serializable;

/**
 * Shelf book attached to a kanxs book detail; Serializable because its holder is.
 */
public class CollBookBean implements Serializable {
}
