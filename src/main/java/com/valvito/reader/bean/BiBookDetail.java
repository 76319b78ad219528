/*
 * Book detail payload whose data extends BiBook with a vote summary and two lists of related
 * books. convertBiBook copies a BiBook's fields onto an existing FanwenBookDetail, sets sourceType
 * to "biqqgg" and builds the cover URL the same way BiBook.setItemView does.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiBookDetail extends BiBase {
    public BiBookDetailInner data;

    public static class BiBookDetailInner extends  BiBook{
        public BookVote BookVote;
        public List<BiBook> SameUserBooks;
        public List<BiBook> SameCategoryBooks;
    }

    public static class BookVote {
        public String BookId;
        public String Score;
        public String TotalScore;
        public String VoterCount;
    }

    /**
     * Writes into the target that is passed in rather than returning a new object, so fields it
     * does not set, such as listChapters, keep their previous values.
     */
    public static void convertBiBook(FanwenBookDetail fanwenBookDetail,BiBook biBook){
        fanwenBookDetail.bookId=biBook.Id;
        fanwenBookDetail.sourceType="biqqgg";
        fanwenBookDetail.title=biBook.Name;
        fanwenBookDetail.author=biBook.Author;
        fanwenBookDetail.shortIntro=biBook.Desc;
        fanwenBookDetail.catId=biBook.CId;
        fanwenBookDetail.cateName=biBook.CName;
        // 为了小说替换成zhuishushenqi的图片，更改图片地址时需要注意
        fanwenBookDetail.cover =  biBook.Img != null && biBook.Img.contains("zhuishushenqi.com")
                ? biBook.Img
                : "https://images.example/BookFiles/BookImages/"+biBook.Img;
        fanwenBookDetail.doneStatus=biBook.BookStatus;
        fanwenBookDetail.lastUpdate=biBook.LastTime;
        fanwenBookDetail.lastChapter=biBook.LastChapter;
    }
}
