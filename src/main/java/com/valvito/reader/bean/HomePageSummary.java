package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * One page of book details for a home-page action, category, status or rank list.
 */
public class HomePageSummary extends Base {
    /**
     * One page only; a later page comes as another HomePageSummary.
     */
    public List<FanwenBookDetail> listData;
}
