/*
 * Category label extended with a list of sub-categories; the list starts empty rather than null on
 * a new instance.
 */
package com.valvito.reader.bean;

import java.util.ArrayList;
import java.util.List;

public class BiNavCategories extends BiHomepage.CategoryBase {
    public List<InnerCategory> list= new ArrayList<>();

    public static class InnerCategory{
        public String CategoryId;
        public String CategoryName;
        public String Category;
    }
}
