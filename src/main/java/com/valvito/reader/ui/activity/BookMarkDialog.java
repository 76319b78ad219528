/*
 * Shows a bottom-anchored dialog listing the bookmarks of the book open in the given PageLoader.
 * From it the user can add a bookmark at the current reading position, clear all bookmarks, or tap
 * an entry to jump there. onCreate inflates the layout, binds the views through ButterKnife, sizes
 * the window, then loads the list. Every add or clear reads the marks again from BookRecordStore,
 * keyed by the book's source and id, and refills the adapter. Adding saves the reader's record
 * first, so the stored chapter and page position match what is on screen.
 */
package com.valvito.reader.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daily.reader.R;
import com.valvito.reader.bean.BookRecordBean;
import com.valvito.reader.bean.support.BookMark;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.ui.adapter.BookMarkAdapter;
import com.valvito.reader.utils.ToastUtils;
import com.valvito.reader.widget.page.CurrentPage;
import com.valvito.reader.widget.page.PageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookMarkDialog extends Dialog {
    private PageLoader pageLoader;
    private BookMarkAdapter adapter;
    private List<BookMark> bookMarks;
    @BindView(R.id.rlReadMark)
    LinearLayout rlReadMark;
    @BindView(R.id.tvAddMark)
    TextView tvAddMark;
    @BindView(R.id.lvMark)
    ListView lvMark;

    public BookMarkDialog(@NonNull Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        this.pageLoader = pageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_read_mark);
        // Binding must follow setContentView because it looks up views in the inflated layout; the
        // annotated fields stay null until then.
        ButterKnife.bind(this);
        initWindow();
        refresh();
    }

    private void initWindow(){
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; //设置高度
        lp.gravity = Gravity.BOTTOM; //设置悬浮窗的对齐方式
        dialogWindow.setAttributes(lp);
    }

    private void refresh(){
        loadBookMarks();
    }

    @OnClick(R.id.tvAddMark)
    public void addBookMark(){
        // The record is saved before it is read back on the next line, so the bookmark takes the
        // current page rather than an older stored position.
        pageLoader.saveRecord();
        BookRecordBean bookRecord = BookRecordStore.getInstance().getBookRecord(pageLoader.getBook()._id, pageLoader.getBook().bookSource);
        BookMark bookMark = new BookMark();
        bookMark.chapter = bookRecord.getChapter();
        bookMark.startPos = bookRecord.getPagePos();
        CurrentPage currentPage = pageLoader.getCurPage();
        // Title and description are filled only when the current page has a line list; an empty
        // list still sets the title but leaves the description unset, and the first line serves as
        // the description.
        if(currentPage!=null && currentPage.lines!=null){
            bookMark.title = currentPage.title;
            if(!currentPage.lines.isEmpty())
                bookMark.desc = currentPage.lines.get(0);
        }
        // When this returns false, the toast tells the user the mark already exists and the list
        // is not reloaded.
        boolean bSuccess = BookRecordStore.getInstance().addBookMark(pageLoader.getBook().bookSource, pageLoader.getBook()._id, bookMark);
        if(bSuccess) {
            ToastUtils.showToast(getContext().getString(R.string.add_bookmark_success));
            loadBookMarks();
        }
        else
            ToastUtils.showToast(getContext().getString(R.string.add_bookmark_exists));
    }

    @OnClick(R.id.tvClear)
    public void clearBookMark(){
        BookRecordStore.getInstance().clearBookMarks(pageLoader.getBook().bookSource, pageLoader.getBook()._id);
        loadBookMarks();
    }

    private void loadBookMarks(){
        // The adapter and its click listener are created only on the first load; later calls reuse
        // them and only replace the data.
        if(adapter==null){
            adapter = new BookMarkAdapter(getContext(), new ArrayList<>());
            lvMark.setAdapter(adapter);
            lvMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookMark bookMark = adapter.getData(position);
                    // A null entry shows an invalid-bookmark toast instead of jumping; otherwise a
                    // fresh record carrying only the chapter and page position is passed to
                    // skipToRecord.
                    if(bookMark!=null) {
                        //跳转
                        BookRecordBean record = new BookRecordBean();
                        record.setChapter(bookMark.chapter);
                        record.setPagePos(bookMark.startPos);
                        pageLoader.skipToRecord(record);
                    }
                    else
                        ToastUtils.showToast(getContext().getString(R.string.add_bookmark_invalided));
                }
            });
        }
        // Clearing before the fetch means a null or empty result, such as right after
        // clearBookMark, leaves the list empty instead of showing the old marks.
        adapter.clear();
        bookMarks =  BookRecordStore.getInstance().getBookMarks(pageLoader.getBook().bookSource, pageLoader.getBook()._id);
        if(bookMarks==null || bookMarks.size()<=0)
            return ;
        // The display order is the reverse of the returned order; for example, stored [A, B, C] is
        // shown as C, B, A.
        Collections.reverse(bookMarks);
        adapter.addAll(bookMarks);
    }
}
