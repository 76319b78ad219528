/*
 * Turns each rank entry into one grid cell. Inflated child views are cached in a holder kept as
 * the view's tag. Names and descriptions pass through the font conversion. A cover image is loaded
 * with Glide when the entry has one; otherwise grids built with type 2 fall back to a built-in
 * icon picked by position. Which child views exist depends on the layout resource, so each holder
 * field is checked for null before use.
 */
package com.valvito.reader.ui.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daily.reader.R;
import com.valvito.reader.bean.RankPageBean;
import com.valvito.reader.module.MyAppGlideModule;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ChineseConverter;

import java.util.ArrayList;
import java.util.List;

public class RankDetailAdapter extends ArrayAdapter<RankPageBean.RankDetail> {

    /**
     * Grid flavour chosen by the caller. Only the value 2 changes behaviour here, by enabling the
     * positional icon fallback.
     */
    private int type;
    /**
     * Fallback icons indexed by cell position, so only the first six cells of a type-2 grid can
     * get an icon from this table.
     */
    public static int[] rankIcons = {R.drawable.sc_icon_pf, R.drawable.sc_icon_rg, R.drawable.sc_icon_sc,
            R.drawable.sc_icon_wj , R.drawable.xinshu ,R.drawable.sc_icon_tj };

    private Context context;
    private int layoutRes;
    private List<RankPageBean.RankDetail> items = new ArrayList<>();

    public RankDetailAdapter(Context context, int layoutResource, List<RankPageBean.RankDetail> objects , int type) {
        super(context, layoutResource, objects);
        this.context = context;
        this.layoutRes = layoutResource;
        this.items = objects;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only when no recycled view is passed in. Recycled views
        // reuse the holder saved in their tag, so the tag has to be set whenever a view is
        // created.
        RankDetailHolder rankDetailHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutRes, parent, false);
            rankDetailHolder = new RankDetailHolder();
            rankDetailHolder.rankCover = (ImageView) convertView.findViewById(R.id.rank_cover);
            rankDetailHolder.coverView = (ImageView) convertView.findViewById(R.id.homepage_recommend_cover);
            rankDetailHolder.nameView = (TextView) convertView.findViewById(R.id.homepage_recommend_bookname);
            rankDetailHolder.descView = convertView.findViewById(R.id.homepage_recommend_rankdes);

            convertView.setTag(rankDetailHolder);
        } else {
            rankDetailHolder = (RankDetailHolder) convertView.getTag();
        }

        RankPageBean.RankDetail rankDetail = getItem(position);
        if (rankDetailHolder.nameView != null) {
            String name = rankDetail.rankName;
            // When AppInfo.isSimpleFontEnabled is false, the text goes through
            // ChineseConverter.convert before it is shown.
            if (!AppInfo.isSimpleFontEnabled() && name != null)
                name = ChineseConverter.convert(name);
            rankDetailHolder.nameView.setText(name);
        }

        // The description view is made visible and filled only when the entry carries a
        // description; otherwise it is left untouched.
        if (rankDetailHolder.descView != null && rankDetail.rankDescription != null) {
            String desc = rankDetail.rankDescription;
            if (!AppInfo.isSimpleFontEnabled() && desc != null)
                desc = ChineseConverter.convert(desc);
            rankDetailHolder.descView.setVisibility(View.VISIBLE);
            rankDetailHolder.descView.setText(desc);
        }

        // Example: cell 3 of a type-2 grid with no cover gets rankIcons[3], while the same cell in
        // a type-3 grid, or cell 7 of a type-2 grid, gets no image set here. A remote cover goes
        // into rankCover, but the fallback icon goes into coverView.
        if (rankDetail != null && rankDetail.cover != null && rankDetailHolder.rankCover != null) {

            RequestOptions options = MyAppGlideModule.getRequestOptions(getContext())
                    .placeholder(R.drawable.avatar_default);
            Glide.with(context).load(rankDetail.cover).apply(options).into(rankDetailHolder.rankCover);
        } else if (type == 2 && position < rankIcons.length) {
            rankDetailHolder.coverView.setImageResource(rankIcons[position]);
        }

        return convertView;
    }

    private class RankDetailHolder {
        ImageView coverView;
        TextView nameView;
        ImageView rankCover;
        TextView descView;
    }
}
