/*
 * Builds the home page list, where each RecommendItem's recommendType picks one of five row
 * layouts: switch, category, summary, rank or banner. Any other type gets a plain default layout.
 * Each bound row shows its title and feeds item.listRes into a nested paging grid, grid, list or
 * banner. Its click listeners open an activity chosen by the entry's sourceType and action. A
 * fixed list of five entries is built once in the constructor and shared by every rank row whose
 * source is "zhuishu" and that has no entries of its own.
 */
package com.valvito.reader.ui.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daily.reader.R;
import com.valvito.reader.bean.HomePageBean;
import com.valvito.reader.ui.ShuangWen.ShuangWenListActivity;
import com.valvito.reader.ui.activity.FanwenBookDetailActivity;
import com.valvito.reader.ui.activity.FanwenCategoryBookListActivity;
import com.valvito.reader.ui.activity.SubRankActivity;
import com.valvito.reader.ui.activity.ZhuishuCustomBookListActivity;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;
import com.valvito.reader.view.recyclerview.adapter.BaseViewHolder;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;
import com.wihaohao.PageGridView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 主页列表
 */
public class HomePageAdapter extends RecyclerArrayAdapter<HomePageBean.RecommendItem> {

    //默认推荐书籍
    private List<HomePageBean.RecommendDetail> defaultRecommends = new ArrayList<>();

    @Keep
    public HomePageAdapter(Context context) {
        super(context);
        // The empty list from the field initializer is replaced here, once per adapter, and all
        // rank rows reuse the same list.
        defaultRecommends = createDefaultRecommends();
    }

    @Override
    public int getViewType(int position) {
        HomePageBean.RecommendItem item = getItem(position);
        // A missing item maps to type 0.
        return null != item ? item.recommendType : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value getViewType returned, so each row's recommendType decides its
        // layout.
        switch (viewType) {
            case HomePageBean.RECOMMEND_SWITCH: // 切换
                return createSwitchHolder(parent);
            case HomePageBean.RECOMMEND_CATEGORY: // 分类
                return createCategoryHolder(parent);
            case HomePageBean.RECOMMEND_SUMMARY: // 主推
                return createSummaryHolder(parent);
            case HomePageBean.RECOMMEND_RANK: // 榜单
                return createRankHolder(parent);
            case HomePageBean.RECOMMEND_BANNER: // 头部
                return createHeaderHolder(parent);
            default:
                break;
        }
        // This fallback holder does not override setData, so only the layout itself is shown for
        // unknown types.
        return new BaseViewHolder(parent, R.layout.item_homepage_recommend_default) {
        };
    }

    /**
     * Item=切换推荐
     */
    private BaseViewHolder createSwitchHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_homepage_recommend_switch) {
            @Override
            public void setData(Object item) {
                bindItem((HomePageBean.RecommendItem) item);
            }

            public void bindItem(HomePageBean.RecommendItem item) {
                // Held in a final local so the click listeners read this row's list when tapped.
                final List<HomePageBean.RecommendDetail> details = item.listRes;
                String headerTitle = item.title;
                // Unless simplified font is enabled, the title goes through
                // ChineseConverter.convert. A null title is passed on unchanged.
                if (!AppInfo.isSimpleFontEnabled() && null != headerTitle) {
                    headerTitle = ChineseConverter.convert(headerTitle);
                }
                holder.setText(R.id.homepage_recommend_title, headerTitle);
                holder.getView(R.id.homepage_recommend_switch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The switch button opens the category list for the first entry only, and
                        // does nothing when the list is empty.
                        if (!details.isEmpty()) {
                            HomePageBean.RecommendDetail rightItem = details.get(0);
                            // The shared entry object is stamped with the row's raw title, not the
                            // converted headerTitle shown on screen.
                            rightItem.cateName = item.title;
                            FanwenCategoryBookListActivity.start(mContext, rightItem);
                        }
                    }
                });

                PageGridView pageGridView = holder.getView(R.id.grid_PageGridView);
                pageGridView.setData(details);
                pageGridView.setOnItemClickListener(new PageGridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // The index reported by PageGridView addresses the same details list
                        // passed to setData just above.
                        HomePageBean.RecommendDetail detail = details.get(index);
                        FanwenBookDetailActivity.start(mContext, detail);
                    }
                });
            }
        };
    }

    /**
     * Item=推荐分类
     */
    private BaseViewHolder createCategoryHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_homepage_recommend_category) {
            @Override
            public void setData(Object item) {
                bindItem((HomePageBean.RecommendItem) item);
            }

            public void bindItem(HomePageBean.RecommendItem item) {
                String headerTitle = item.title;
                if (!AppInfo.isSimpleFontEnabled() && null != headerTitle) {
                    headerTitle = ChineseConverter.convert(headerTitle);
                }
                holder.setText(R.id.homepage_recommend_title, headerTitle);
                GridView recommendLayout = holder.getView(R.id.homepage_recommend_list_layout);
                final HomePageRecommendAdapter adapter = new HomePageRecommendAdapter(mContext, R.layout.item_homepage_recommend_category_item, item.listRes, 3);
                // Calls size on item.listRes, so this row type expects a non-null list.
                int size = item.listRes.size();
                // The column count follows the entry count. Five entries give 3 columns (rows of 3
                // and 2), while 7 or more, or 0 or 1, fall to 2 columns.
                if (size == 2) {
                    recommendLayout.setNumColumns(2);
                } else if (size == 3) {
                    recommendLayout.setNumColumns(3);
                } else if (size == 4) {
                    recommendLayout.setNumColumns(4);
                } else if (size > 4 && size <= 6) {
                    recommendLayout.setNumColumns(3);
                } else {
                    recommendLayout.setNumColumns(2);
                }
                recommendLayout.setAdapter(adapter);
                recommendLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HomePageBean.RecommendDetail rightItem = adapter.getItem(position);
                        // Zhuishu entries open ZhuishuCustomBookListActivity for "category" or
                        // SubRankActivity with the three ranking ids for "full". Other sources
                        // open FanwenCategoryBookListActivity or ShuangWenListActivity. Any other
                        // action does nothing.
                        if ("zhuishu".equals(rightItem.sourceType)) {
                            if ("category".equals(rightItem.action)) {
                                ZhuishuCustomBookListActivity.start(mContext, rightItem);
                            } else if ("full".equals(rightItem.action)) {
                                SubRankActivity.start(mContext, rightItem.zhuishuId, rightItem.monthRank, rightItem.totalRank, rightItem.title);
                            }
                        } else {
                            if ("category".equals(rightItem.action)) {
                                FanwenCategoryBookListActivity.start(mContext, rightItem);
                            } else if ("full".equals(rightItem.action)) {
                                ShuangWenListActivity.start(mContext, rightItem);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Item=推荐摘要(列表)
     */
    private BaseViewHolder createSummaryHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_homepage_recommend_summary) {
            @Override
            public void setData(Object item) {
                bindItem((HomePageBean.RecommendItem) item);
            }

            public void bindItem(final HomePageBean.RecommendItem item) {
                String headerTitle = item.title;
                if (!AppInfo.isSimpleFontEnabled() && null != headerTitle) {
                    headerTitle = ChineseConverter.convert(headerTitle);
                }
                holder.setText(R.id.homepage_recommend_title, headerTitle);
                RecyclerView recyclerView = holder.getView(R.id.recyclerview_list);
                // A vertical LinearLayoutManager lists the entries one under another.
                final RecommendRecyclerAdapter adapter = new RecommendRecyclerAdapter(mContext, R.layout.item_homepage_recommend_summary_item, item.listRes, 2);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(adapter);
                TextView more = holder.getView(R.id.homepage_recommend_more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more link opens the summary list screen with the whole row item, not
                        // a single entry.
                        HomePageSummaryListActivity.start(mContext, item);
                    }
                });
            }
        };
    }

    /**
     * Item=推荐榜单
     */
    private BaseViewHolder createRankHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.item_homepage_recommend_rank) {
            @Override
            public void setData(Object item) {
                bindItem((HomePageBean.RecommendItem) item);
            }

            public void bindItem(HomePageBean.RecommendItem item) {
                String headerTitle = item.title;
                if (!AppInfo.isSimpleFontEnabled() && null != headerTitle) {
                    headerTitle = ChineseConverter.convert(headerTitle);
                }
                holder.setText(R.id.homepage_recommend_title, headerTitle);
                GridView recommendLayout = holder.getView(R.id.homepage_recommend_list_layout);
                // 追书来源且无数据时使用默认推荐
                final List<HomePageBean.RecommendDetail> beans = "zhuishu".equals(item.sourceType) && (null == item.listRes || item.listRes.isEmpty()) ? defaultRecommends : item.listRes;
                // For a zhuishu row with an empty list, this grid shows the five shared default
                // entries. Tapping the first, "推荐" with action "full", opens SubRankActivity with
                // its zhuishuId, monthRank and totalRank.
                final HomePageRecommendAdapter adapter = new HomePageRecommendAdapter(mContext, R.layout.item_homepage_recommend_rank_item, beans, 5);
                recommendLayout.setAdapter(adapter);
                // Same dispatch as the category row: sourceType picks the zhuishu or the other
                // activities, and action picks which one.
                recommendLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HomePageBean.RecommendDetail rightItem = adapter.getItem(position);
                        if ("zhuishu".equals(rightItem.sourceType)) {
                            if ("category".equals(rightItem.action)) {
                                ZhuishuCustomBookListActivity.start(mContext, rightItem);
                            } else if ("full".equals(rightItem.action)) {
                                SubRankActivity.start(mContext, rightItem.zhuishuId, rightItem.monthRank, rightItem.totalRank, rightItem.title);
                            }
                        } else {
                            if ("category".equals(rightItem.action)) {
                                FanwenCategoryBookListActivity.start(mContext, rightItem);
                            } else if ("full".equals(rightItem.action)) {
                                ShuangWenListActivity.start(mContext, rightItem);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Item=头部Banner
     */
    private BaseViewHolder createHeaderHolder(ViewGroup parent) {
        return new BaseViewHolder(parent, R.layout.homepage_header) {
            @Override
            public void setData(Object item) {
                bindItem((HomePageBean.RecommendItem) item);
            }

            public void bindItem(HomePageBean.RecommendItem recommendItem) {
                View view = holder.itemView;
                // Binding only happens when the holder's root view is a Banner; any other root is
                // left as it is.
                if (view instanceof Banner) {
                    Banner banner = (Banner) view;
                    final List<HomePageBean.RecommendDetail> details = recommendItem.listRes;
                    // A null or empty list hides the banner entirely. Setting VISIBLE in the other
                    // branch undoes this when a recycled holder gets data again.
                    if (null == details || 0 == details.size()) {
                        banner.setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                        ArrayList<String> arrayLists = new ArrayList<>();
                        for (HomePageBean.RecommendDetail recommendDetail : details) {
                            // Covers are added in list order, so banner position i maps back to
                            // details.get(i) in the click listener.
                            arrayLists.add(recommendDetail.cover);
                        }
                        // start is called only after images, loader and click listener are set.
                        banner.setImages(arrayLists).setImageLoader(new BannerImageLoader()).setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int i) {
                                HomePageBean.RecommendDetail recommendDetail = details.get(i);
                                // Unlike the grid rows, banner taps ignore sourceType. "category"
                                // and "full" open list screens, and every other action opens the
                                // book detail.
                                if ("category".equals(recommendDetail.action)) {
                                    FanwenCategoryBookListActivity.start(mContext, recommendDetail);
                                } else if ("full".equals(recommendDetail.action)) {
                                    ShuangWenListActivity.start(mContext, recommendDetail);
                                } else {
                                    FanwenBookDetailActivity.start(mContext, recommendDetail);
                                }
                            }
                        }).start();
                    }
                }
            }
        };
    }

    /**
     * 追书神器默认推荐数据
     */
    private List<HomePageBean.RecommendDetail> createDefaultRecommends() {
        // Five entries in fixed order, each with a local drawable cover instead of a cover URL.
        // Four use action "full" with month and total ranking ids. "收藏" uses "category" and sets
        // no ranking ids, since only the "full" path reads them.
        List<HomePageBean.RecommendDetail> details = new ArrayList<>();
        HomePageBean.RecommendDetail detail1 = new HomePageBean.RecommendDetail();
        detail1.title = "推荐";
        detail1.sourceType = "zhuishu";
        detail1.coverResId = R.drawable.sc_icon_tj;
        detail1.zhuishuId = "54d42d92321052167dfb75e3";
        detail1.monthRank = "564d820bc319238a644fb408";
        detail1.totalRank = "564d8494fe996c25652644d2";
        detail1.action = "full";
        HomePageBean.RecommendDetail detail2 = new HomePageBean.RecommendDetail();
        detail2.title = "收藏";
        detail2.sourceType = "zhuishu";
        detail2.coverResId = R.drawable.sc_icon_sc;
        detail2.zhuishuId = "5a683b8ffc84c2b8efa69fe6";
        detail2.action = "category";
        HomePageBean.RecommendDetail detail3 = new HomePageBean.RecommendDetail();
        detail3.title = "好评";
        detail3.sourceType = "zhuishu";
        detail3.coverResId = R.drawable.sc_icon_pf;
        detail3.zhuishuId = "5a6844aafc84c2b8efaa6b6e";
        detail3.monthRank = "5a684551fc84c2b8efaab179";
        detail3.totalRank = "5a322ef4fc84c2b8efaa8335";
        detail3.action = "full";
        HomePageBean.RecommendDetail detail4 = new HomePageBean.RecommendDetail();
        detail4.title = "完结";
        detail4.sourceType = "zhuishu";
        detail4.coverResId = R.drawable.sc_icon_wj;
        detail4.zhuishuId = "564eb878efe5b8e745508fde";
        detail4.monthRank = "564eb12c3edb8b45511139ff";
        detail4.totalRank = "564eea0b731ade4d6c509493";
        detail4.action = "full";
        HomePageBean.RecommendDetail detail5 = new HomePageBean.RecommendDetail();
        detail5.title = "热搜";
        detail5.sourceType = "zhuishu";
        detail5.coverResId = R.drawable.sc_icon_rg;
        detail5.zhuishuId = "5a6844f8fc84c2b8efaa8bc5";
        detail5.monthRank = "54d42e72d9de23382e6877fb";
        detail5.totalRank = "5a684515fc84c2b8efaa9875";
        detail5.action = "full";
        details.add(detail1);
        details.add(detail2);
        details.add(detail3);
        details.add(detail4);
        details.add(detail5);
        return details;
    }

    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide is given the application context, so the load is tied to the application
            // rather than to the activity showing the banner.
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

}
