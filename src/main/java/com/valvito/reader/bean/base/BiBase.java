package com.valvito.reader.bean.base;

/**
 * Common base of the biqqgg (Bi*) response beans.
 */
public class BiBase extends Base {
}
