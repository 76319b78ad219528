/*
 * Search response that holds the matching books as a flat list in data.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiSearchResult extends BiBase {
    public List<BiBook> data;
}
