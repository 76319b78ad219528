package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Hot search book list from the fanwen api.
 */
public class FanwenBooksByCats extends Base {
    public List<FanwenBooksBean> info;

    public static class FanwenBooksBean {
    }
}
