/*
 * Checks the main shelf screen, sending feedback and moving the shelf through an account, against
 * the server started on port 80. Books are set up and inspected through BookShelfManager. Screens
 * are built with Robolectric and their buttons are clicked directly. Where a result comes back
 * from the network, the test idles the main looper until a toast, a view or the server's record
 * changes.
 */
package com.valvito.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.daily.reader.R;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.ui.fragment.RecommendFragment;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.fromProject();
        server.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A zhuishu shelf entry with a fixed author. Only the id and title vary between tests.
     */
    private static Recommend.RecommendBooks book(String id, String title) {
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = id;
        book.title = title;
        book.author = "陈青舟";
        book.bookSource = "zhuishu";
        return book;
    }

    @Test
    public void mainScreenListsTheShelfWithItsCountAndTips() {
        // Books go on the shelf before the activity is built, so the shelf fragment can count them
        // when it first shows.
        BookShelfManager.getInstance().addToShelf(book("1001", "剑来山河"));
        BookShelfManager.getInstance().addToShelf(book("1005", "青云问道"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecommendFragment shelf = (RecommendFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_bookshelf);
        TextView count = shelf.getView().findViewById(R.id.total_recommend_books);
        EasyRecyclerView list = shelf.getView().findViewById(R.id.recyclerview);
        assertEquals("書架共 2 本書", count.getText().toString());
        assertEquals(2, ((RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter()).getCount());
        TextView tips = shelf.getView().findViewById(R.id.recommend_books_tips);
        // The tips fill in later than the count, so the test waits for any text rather than a set
        // value.
        Wait.until("tips", () -> tips.getText().length() > 0);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.app_feedback_hint_txt_id);
        // A two-character word padded with spaces must be refused with the hint toast, and the
        // screen must stay open.
        text.setText("  短  ");
        feedback.findViewById(R.id.app_feedback_submit_button_id).performClick();
        assertEquals(feedback.getString(R.string.feedback_hint_txt), ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());

        text.setText("第三章的內容重複了兩次");
        feedback.findViewById(R.id.app_feedback_submit_button_id).performClick();
        // A valid text closes the screen at once, but the request reaches the server later, so the
        // server's feedback list is polled.
        assertTrue(feedback.isFinishing());
        Wait.until("feedback", () -> !server.feedback().isEmpty());
        assertEquals("第三章的內容重複了兩次", server.feedback().get(0).get("content").getAsString());
    }

    @Test
    public void shelfUploadedThenDownloadedAfterClearing() {
        BookShelfManager.getInstance().addToShelf(book("1003", "長安小食記"));
        // A title with quote marks and an intro are included, so upload and download must carry
        // such characters through unchanged.
        Recommend.RecommendBooks quoted = book("1004", "\"霧城\"舊事");
        quoted.shortIntro = "a plan that cannot fail";
        BookShelfManager.getInstance().addToShelf(quoted);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        ((EditText) settings.findViewById(R.id.settings_sync_email)).setText("reader@example.com");
        settings.findViewById(R.id.settings_sync_upload).performClick();
        // Success is known only from the toast text. String.valueOf turns a missing toast into the
        // text null, so equals never throws.
        Wait.until("upload", () -> settings.getString(R.string.settings_sync_account_updata_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // After the local shelf is cleared, the two books can only come back through the download,
        // and they must return in their original order.
        BookShelfManager.getInstance().clearBooks();
        settings.findViewById(R.id.settings_sync_download).performClick();
        Wait.until("download", () -> settings.getString(R.string.settings_sync_account_downdata_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("長安小食記", BookShelfManager.getInstance().getBooks().get(0).title);
        assertEquals("\"霧城\"舊事", BookShelfManager.getInstance().getBooks().get(1).title);
    }

    @Test
    public void transferWithAWrongCodeFails() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.settings_transfer_code)).setText("WRONG-CODE");
        settings.findViewById(R.id.settings_transfer_download).performClick();
        Wait.until("transfer", () -> settings.getString(R.string.settings_sync_account_downdata_fail)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(BookShelfManager.getInstance().getBooks().isEmpty());
    }
}
