package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.valvito.reader.bean.HomePageBean;

/**
 * A custom book list picked on the home page or the rank page: the book list screen for the
 * list the entry names (its zhuishuId, or else its rankId), titled with the entry's name.
 */
public class ZhuishuCustomBookListActivity extends SubjectBookListDetailActivity {

    public static void start(Context context, HomePageBean.RecommendDetail detail) {
        Intent intent = new Intent(context, ZhuishuCustomBookListActivity.class);
        // zhuishuId wins whenever it is non-null, even if empty; rankId is used only when it is
        // null. The title falls back to rankName by the same rule.
        intent.putExtra(INTENT_ID, detail.zhuishuId != null ? detail.zhuishuId : detail.rankId);
        intent.putExtra(INTENT_TITLE, detail.title != null ? detail.title : detail.rankName);
        context.startActivity(intent);
    }
}
