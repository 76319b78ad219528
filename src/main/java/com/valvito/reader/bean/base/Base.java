package com.valvito.reader.bean.base;

import java.io.Serializable;

/**
 * Common base of the response beans; Serializable so beans can be cached and passed around whole.
 */
public class Base implements Serializable {
}
