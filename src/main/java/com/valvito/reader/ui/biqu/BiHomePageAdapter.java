/*
 * Feeds the homepage list, where each item is either a category navigation block or a category
 * with its books. The view type chosen for each position decides which of four row layouts is
 * built. Book rows fill one or two GridViews, or a paging grid, and send taps to openBookDetail,
 * which copies a BiBook into a RecommendDetail for the detail screen. Each row's "more" link goes
 * through openRankList, which turns the category text into a rank key and sends it with the gender
 * stored by setGender.
 */
package com.valvito.reader.ui.biqu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Keep;

import com.daily.reader.R;
import com.valvito.reader.bean.BiBook;
import com.valvito.reader.bean.BiHomepage;
import com.valvito.reader.bean.BiNavCategories;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;
import com.wihaohao.PageGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiHomePageAdapter extends RecyclerArrayAdapter<BiHomepage.CategoryBase> {

    /**
     * Gender sent with every rank list opened from this adapter; it stays null until setGender is
     * called, so the fragment sets it right after the adapter is created.
     */
    private String gender;

    @Keep
    public BiHomePageAdapter(Context context) {
        super(context);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns 2 for navigation blocks and 1 for any other item that is not a CategoryBooks. A
     * CategoryBooks gets 3, 5 or 4, and only a book count divisible by 3 can give 3 or 5. For
     * example, 12 books (small 0, single 4) or a name containing "推荐" gives 3, 9 books in the last
     * position gives 5, and 7 books (small 1) gives 4.
     */
    @Override
    public int getViewType(int position) {
        BiHomepage.CategoryBase item = getItem(position);
        if(item instanceof BiNavCategories) {
            //分类导航模块
            return 2;
        } else if(item instanceof BiHomepage.CategoryBooks) {
            //分类内的书籍
            //判断分类内的书籍应该怎么展示
            BiHomepage.CategoryBooks books = (BiHomepage.CategoryBooks) item;
            int small = books.Books.size() % 3;
            int single = books.Books.size() / 3;
            if (small == 0) {
                if ("重磅推荐".equals(books.Category) || books.Category.contains("推荐") || single > 3) {
                    //重磅推荐，或者分类内的书籍超过3排（即9本），都作为摘要展示
                    return 3;
                } else if (position == getCount() - 1) {
                    //最后一个模块，作为三列网格展示
                    return 5;
                }
            }
        } else {
            return 1;
        }
        // Reached by every CategoryBooks that matched neither case above, including every count
        // not divisible by 3, so these use the split grid layout.
        return 4;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns each view type from getViewType into its holder; types 4 and 5 share one layout
        // and differ only in how the books are split between its grids.
        switch (viewType) {
            case 2:
                //分类类型
                return createCategoryHolder(parent);
            case 3:
                //榜单
                return createRankHolder(parent);
            case 4:
                return createSplitGridHolder(parent);
            case 5:
                return createSingleGridHolder(parent);
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the type 3 row: a title, a "more" link and a PageGridView that gets the whole book
     * list. Taps index back into books.Books, so the grid positions follow the list order.
     */
    private BaseViewHolder createRankHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.bi_homepage_commend) {
            @Override
            public void setData(Object data) {
                bind((BiHomepage.CategoryBooks) data);
            }

            public void bind(final BiHomepage.CategoryBooks books) {
                // A category with no book list binds nothing, not even its title.
                if (books.Books == null) {
                    return;
                }
                String title =  books.Category;
                // Titles are converted only when the simple-font setting is off, and a null title
                // is passed on unchanged; the other holders do the same.
                if (!AppInfo.isSimpleFontEnabled() && title != null) {
                    title = ChineseConverter.convert(title);
                }
                holder.setText(R.id.bi_homepage_recommend_title, title);
                View more = holder.getView(R.id.bi_homepage_recommend_more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the raw category rather than the converted title, so the keyword
                        // matching in openRankList sees the text the server sent.
                        openRankList(gender, books.Category);
                    }
                });

                List<BiBook> recommendBookList = books.Books;
                PageGridView pageGridView = holder.getView(R.id.grid_PageGridView);
                pageGridView.setData(recommendBookList);
                pageGridView.setOnItemClickListener(new PageGridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // itemPosition indexes the same list that was handed to setData above.
                        openBookDetail(mContext, books.Books.get(itemPosition));
                    }
                });
            }
        };
    }

    /**
     * Builds the type 2 row: a titled GridView of categories whose column count follows the number
     * of entries. Each tap opens the category list screen with that entry's name and id.
     */
    private BaseViewHolder createCategoryHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_homepage_recommend_category) {
            @Override
            public void setData(Object data) {
                bind((BiNavCategories) data);
            }

            public void bind(BiNavCategories categories) {
                String title =  categories.Category;
                if (!AppInfo.isSimpleFontEnabled() && title != null) {
                    title = ChineseConverter.convert(title);
                }
                holder.setText(R.id.homepage_recommend_title, title);
                GridView recommendListLayout = holder.getView(R.id.homepage_recommend_list_layout);
                //分类Item adapter
                final BiNavCategoryAdapter recommendCategoryItemAdapter = new BiNavCategoryAdapter(mContext,
                        R.layout.item_homepage_recommend_category_item,
                        categories.list);
                //网格数
                int gridNum = categories.list.size();
                // Column count: 2, 3 or 4 entries use that many columns, 5 or 6 use 3 (two rows),
                // and any other count, such as 0, 1 or 7 and more, uses 2. The four entries the
                // fragment builds give 4 columns.
                switch (gridNum) {
                    case 2:
                        recommendListLayout.setNumColumns(2);
                        break;
                    case 3:
                        recommendListLayout.setNumColumns(3);
                        break;
                    case 4:
                        recommendListLayout.setNumColumns(4);
                        break;
                    default:
                        if (gridNum > 4 && gridNum <= 6) {
                            recommendListLayout.setNumColumns(3);
                        } else {
                            recommendListLayout.setNumColumns(2);
                        }
                        break;
                }
                recommendListLayout.setAdapter(recommendCategoryItemAdapter);
                // A new adapter and listener are set on each bind, so a recycled row does not keep
                // the previous block's entries.
                recommendListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BiNavCategories.InnerCategory item = recommendCategoryItemAdapter.getItem(position);
                        Map<String, String> params = new HashMap<>();
                        params.put(BiTabListActivity.KEY_LIST_CATEGORY_NAME, item.CategoryName);
                        params.put(BiTabListActivity.KEY_LIST_CATEGORY_ID, item.CategoryId);
                        // Started with TYPE_CATEGORY, so BiTabListActivity copies only the name
                        // and id extras.
                        BiTabListActivity.start(getContext(), BiTabListActivity.TYPE_CATEGORY, params);
                    }
                });
            }
        };
    }

    /**
     * Builds the type 4 row. The books are cut into two lists: the first is shown with detail
     * cells and the second with covers, and both open the same detail screen.
     */
    private BaseViewHolder createSplitGridHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_bi_homepage_summary_grid) {
            @Override
            public void setData(Object data) {
                bind((BiHomepage.CategoryBooks) data);
            }

            public void bind(final BiHomepage.CategoryBooks books) {
                String title =  books.Category;
                if (!AppInfo.isSimpleFontEnabled() && title != null) {
                    title = ChineseConverter.convert(title);
                }
                holder.setText(R.id.bi_homepage_title_title, title);
                View more = holder.getView(R.id.bi_homepage_title_more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRankList(gender, books.Category);
                    }
                });
                int small = books.Books.size() % 3;
                int single = books.Books.size() / 3;
                //余数部分放第一个网格（整除且多于一排时取第一排），其余放第二个网格
                int splitIndex = small == 0 && single > 1 ? 3 : small;
                // subList returns views over books.Books, so both grids read the category's own
                // list.
                List<BiBook> bookInfo1 = books.Books.subList(0, splitIndex);
                List<BiBook> bookInfo2 = books.Books.subList(splitIndex, books.Books.size());
                GridView rankGrid1 = holder.getView(R.id.bi_homepage_grid_one);
                final BiBookDetailAdapter recommendDetailAdapter = new BiBookDetailAdapter(getContext(), R.layout.item_bibook_rank_grid, bookInfo1);
                rankGrid1.setAdapter(recommendDetailAdapter);
                rankGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions come from each grid's own adapter, so the split offset does
                        // not need to be added back.
                        openBookDetail(getContext(), recommendDetailAdapter.getItem(position));
                    }
                });
                GridView rankGrid2 = holder.getView(R.id.bi_homepage_grid_two);
                final BiBookCoverAdapter coverAdapter = new BiBookCoverAdapter(getContext(), R.layout.item_bi_homepage_grid_item, bookInfo2);
                rankGrid2.setAdapter(coverAdapter);
                rankGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openBookDetail(getContext(), coverAdapter.getItem(position));
                    }
                });
            }
        };
    }

    /**
     * Builds the type 5 row, used for the last category when its book count is divisible by 3. It
     * uses the same layout as the split row, but all books go into the first grid as covers in
     * three columns.
     */
    private BaseViewHolder createSingleGridHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_bi_homepage_summary_grid) {
            @Override
            public void setData(Object data) {
                bind((BiHomepage.CategoryBooks) data);
            }

            public void bind(final BiHomepage.CategoryBooks books) {
                String title =  books.Category;
                if (!AppInfo.isSimpleFontEnabled() && title != null) {
                    title = ChineseConverter.convert(title);
                }
                holder.setText(R.id.bi_homepage_title_title, title);
                View more = holder.getView(R.id.bi_homepage_title_more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRankList(gender, books.Category);
                    }
                });
                GridView rankGrid1 = holder.getView(R.id.bi_homepage_grid_one);
                final BiBookCoverAdapter coverAdapter = new BiBookCoverAdapter(getContext(), R.layout.item_bi_homepage_grid_item, books.Books);
                rankGrid1.setAdapter(coverAdapter);
                rankGrid1.setNumColumns(3);
                rankGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openBookDetail(getContext(), coverAdapter.getItem(position));
                    }
                });
            }
        };
    }

    /**
     * Copies the book's fields into a RecommendDetail and starts the detail screen. BiRankAdapter
     * repeats the same mapping, so a field change belongs in both places.
     */
    private void openBookDetail(Context mContext, BiBook bookInfo) {
        HomePageBean.RecommendDetail bookDetail = new HomePageBean.RecommendDetail();
        bookDetail.bookId = bookInfo.Id;
        bookDetail.sourceType = bookInfo.sourceType;
        bookDetail.title = bookInfo.Name;
        bookDetail.author = bookInfo.Author;
        bookDetail.shortIntro = bookInfo.Desc;
        bookDetail.catId = bookInfo.CId;
        bookDetail.cateName = bookInfo.CName;
        // Image values that are null or contain the zhuishushenqi.com host are used as they are.
        // Other values are appended to the fixed image base URL.
        bookDetail.cover = bookInfo.Img == null || bookInfo.Img.contains("zhuishushenqi.com") ? bookInfo.Img : "https://quapp.1122dh.com/BookFiles/BookImages/" + bookInfo.Img;
        bookDetail.doneStatus = bookInfo.BookStatus;
        FanwenBookDetailActivity.start(mContext, bookDetail);
    }

    /**
     * Picks a rank key from the first keyword group found in the category, tested in order: "new",
     * "hot", "commend", "over", "collect", "vote". Text that matches no group keeps "commend". A
     * category containing both "新书" and "热门" gives "new", because that test runs first.
     */
    private void openRankList(String gender, String category) {
        String rankCategory = "commend";
        if (category.contains("火热新书") || category.contains("新书")) {
            rankCategory = "new";
        } else if (category.contains("热门连载") || category.contains("热门") || category.contains("热更")) {
            //最热书籍
            rankCategory = "hot";
        } else if (category.contains("重磅推荐") || category.contains("推荐")) {
            //好评编辑推荐
            rankCategory = "commend";
        } else if (category.contains("完本精选") || category.contains("完本")) {
            //完结书籍
            rankCategory = "over";
        } else if (category.contains("收藏") || category.contains("收藏")) {
            //人气收藏
            rankCategory = "collect";
        } else if(category.contains("评分") || category.contains("热门")) {
            //评分排行
            rankCategory = "vote";
        }
        Map<String, String> params = new HashMap<>();
        params.put(BiTabListActivity.KEY_LIST_RANK_CATEGORY, rankCategory);
        // The gender is the value stored by setGender; the rank screen passes it on to each of its
        // tabs.
        params.put(BiTabListActivity.KEY_LIST_GENDER, gender);
        BiTabListActivity.start(getContext(), BiTabListActivity.TYPE_RANK, params);
    }
}
