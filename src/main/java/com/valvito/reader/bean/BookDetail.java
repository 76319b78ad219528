package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

/**
 * Zhuishu book detail response.
 */
public class BookDetail extends Base {
}
