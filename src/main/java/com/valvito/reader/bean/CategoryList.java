package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.List;

/**
 * Zhuishu top-level category list.
 */
public class CategoryList extends Base {

    /**
     * Categories of books for men and for women.
     */
    public List<MaleBean> male;
    public List<MaleBean> female;

    /**
     * Both lists use this item type, despite its name.
     */
    public static class MaleBean {
        public String name;
    }
}
