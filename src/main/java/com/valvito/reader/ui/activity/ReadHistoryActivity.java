/*
 * Shows the reading history as a list and lets the user open a book from it or clear it. initViews
 * builds the adapter-backed list with a divider, click handling and an empty view. initData opens
 * ReadHistoryDatabaseHelper, puts its history into the adapter and passes the AdView to loadAd.
 * Picking an entry opens ReadActivity for that book and closes this screen. The clear menu action
 * asks for confirmation, wipes the stored history and also closes the screen. The helper is shared
 * by initData, the clear dialog and onDestroy, which closes it.
 */
package com.valvito.reader.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.daily.reader.R;
import com.google.android.gms.ads.AdView;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.db.ReadHistoryDatabaseHelper;
import com.valvito.reader.ui.easyadapter.HistoryAdapter;
import com.valvito.reader.utils.ToastUtils;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class ReadHistoryActivity extends BaseActivity {
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.recyclerview)
    EasyRecyclerView mRecyclerView;
    private ReadHistoryDatabaseHelper dbHelper;
    private RecyclerArrayAdapter adapter;
    
    /**
     * Launches this screen from the given context with an explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ReadHistoryActivity.class));
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_history;
    }
    
    @Override
    public void initToolbar() {
        // The title is set only when an action bar exists; otherwise the step is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.menu_main_history);
        }
    }
    
    @Override
    public void initViews() {
        // The adapter must exist before initData fills it; BaseActivity calls initViews first.
        adapter = new HistoryAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemDecoration(androidx.core.content.ContextCompat.getColor(this, R.color.common_divider_narrow), 1, 0, 0);
        mRecyclerView.setAdapterWithProgress(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items are cast back to RecommendBooks, the type that initData adds. A null item
                // ends the click without opening anything.
                Recommend.RecommendBooks item = (Recommend.RecommendBooks) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                ReadActivity.start(ReadHistoryActivity.this, item);
                // Finishing here means that going back from the reader does not return to this
                // list.
                finish();
            }
        });
        mRecyclerView.setEmptyView(R.layout.history_empty_view);
    }
    
    @Override
    public void initData() {
        // The helper is kept for clearHistory in the clear dialog and is closed in onDestroy.
        dbHelper = new ReadHistoryDatabaseHelper(this);
        // Loads the whole history, newest first, on every initData call. An empty list leaves the
        // adapter empty, so the empty view set in initViews is shown.
        List<Recommend.RecommendBooks> list = dbHelper.getHistory();
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        loadAd(mAdView);
    }
    
    @Override
    public void initListeners() {
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog opens only when the list has entries, so with an empty history this item does
        // nothing here. In both cases the item is still passed on to super.
        if (item.getItemId() == R.id.action_clear_history && adapter.getCount() != 0) {
            showClearDialog();
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * 显示清除对话框
     */
    public void showClearDialog() {
        // The positive button clears the stored history, shows a toast and finishes the activity,
        // so the stale list is closed rather than refreshed. The negative button only dismisses
        // the dialog, and because it is cancelable the back key dismisses it too.
        new AlertDialog.Builder(mContext).setTitle(getString(R.string.menu_clear_history_txt)).setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Uses the helper opened in initData. The dialog is reachable only once the
                // adapter has items, and initData is what supplies them.
                dbHelper.clearHistory();
                ToastUtils.showToast(R.string.menu_clear_history_success_toast);
                dialogInterface.dismiss();
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbHelper is null if initData never ran, so the close is guarded.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
