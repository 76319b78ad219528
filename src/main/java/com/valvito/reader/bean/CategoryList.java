package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

/**
 * Zhuishu top-level category list.
 */
public class CategoryList extends Base {

    public static class MaleBean {
        public String name;
    }
}
