/*
 * Ranking payload whose data holds five book lists, one for each ranking kind. BiRankListInner is
 * a separate holder that pairs a gender, a rank key and a rank name with one book list.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiRankList extends BiBase {
    public BiRankListTop data;

    public static class BiRankListTop{
        public List<BiBook> commend;
        public List<BiBook> over;
        public List<BiBook> hot;
        public List<BiBook> collect;
        public List<BiBook> vote;
    }

    public static class BiRankListInner {
        public String gender;
        public String rankKey;
        public String rankName;
        public List<BiBook> list;
    }
}
