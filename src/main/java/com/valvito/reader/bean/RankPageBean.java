/*
 * Holds ranking page data as RankItem groups, each with a title, source, action, type id and its
 * own list of RankDetail entries.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;

import java.util.ArrayList;
import java.util.List;

public class RankPageBean extends Base {

    /**
     * Numbered upward from BASE_INDEX: RANK_COMMON, RANK_TITLE_LIST and RANK_LIST are BASE_INDEX
     * plus 1, 2 and 3.
     */
    public static final int BASE_INDEX = 1;
    public static final int RANK_COMMON = 2; //普通
    public static final int RANK_TITLE_LIST = 3;  //有标题的
    public static final int RANK_LIST = 4;  //多个列表

    public static class RankItem {
        public String title;
        public List<RankDetail> list;
        public String sourceType;
        public String action;
        public int rankTypeId;
    }

    public static class RankDetail {
        public String rankId;
        public String rankName;
        public String rankDescription;
        public String cover;
        public String gender;
        public String sourceType;
        public int coverResId;
        public String action;
        public String catId;
        public String monthRank;
        public String totalRank;
    }

    public List<RankItem> listData = new ArrayList<>();

}
