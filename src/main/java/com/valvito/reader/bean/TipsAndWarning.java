/*
 * Holds tip text and colour plus a warning dialog's title and content, cancelable by default, with
 * a version code.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

public class TipsAndWarning extends Base {
	public String tipContent;
	public String tipsColor;
	public String warnDialogTitle;
	public String warnDialogContent;
	public boolean canCanceled = true;
	public int versionCode;

}
