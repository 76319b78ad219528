/*
 * Holds the hot search keywords as a plain list of strings.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Hot search keywords.
 */
public class HotWord extends Base {
    public List<String> hotWords;
}
