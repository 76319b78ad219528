/*
 * Converts text with the ChineseTextConverter singleton, returning null when value is null or
 * getInstance throws an IOException, which is printed.
 */
package com.valvito.reader.utils;

import java.io.IOException;

public class ChineseConverter {

	/**
	 * 使用转换器转换文本
	 *
	 * @param value 原文
	 * @return 转换后的内容，转换器不可用或原文为空时返回 null
	 */
	public static String convert(String value) {
		chinese.convert.core.ChineseTextConverter mConverter = null;
		try {
			mConverter = chinese.convert.core.ChineseTextConverter.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mConverter != null && value != null) {
			return mConverter.convert(value);
		} else {
			return null;
		}
	}
}
