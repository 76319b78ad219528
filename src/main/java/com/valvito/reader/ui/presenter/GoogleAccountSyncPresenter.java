/*
 * Uploads the local bookshelf and reading positions to a remote account and restores them from it,
 * in two modes that differ by the action name sent to fanwenBookApi. The push methods fill
 * syncData with the current shelf and shared records inside flatMap, so that read happens on the
 * io thread when the chain is subscribed; they report through UploadObserver. The pull methods
 * fetch a JSON string and restore it in doOnNext on the io thread before any result reaches
 * DownloadObserver. They pass a flag to restoreSyncData: sync merges books into the shelf,
 * transfer replaces the shelf.
 */
package com.valvito.reader.ui.presenter;

import com.daily.reader.R;
import com.google.gson.Gson;
import com.valvito.reader.bean.GoogleAccountSyncData;
import com.valvito.reader.bean.Recommend;
import com.valvito.reader.bean.SharedPreferenceRecord;
import com.valvito.reader.base.BasePresenter;
import com.valvito.reader.network.ApiClient;
import com.valvito.reader.network.DataManager;
import com.valvito.reader.network.SchedulerProvider;
import com.valvito.reader.manager.BookRecordStore;
import com.valvito.reader.manager.BookShelfManager;
import com.valvito.reader.store.SyncStateStore;
import com.valvito.reader.ui.contract.ReaderContracts;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.LogUtils;
import com.valvito.reader.utils.Preferences;
import com.valvito.reader.utils.RxTransformers;
import com.valvito.reader.utils.ToastUtils;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GoogleAccountSyncPresenter extends BasePresenter<ReaderContracts.View2> implements ReaderContracts.Presenter<ReaderContracts.View2> {

    @Inject
    public GoogleAccountSyncPresenter(DataManager dataManager, ApiClient apiClient, SchedulerProvider schedulerProvider) {
        super(dataManager, apiClient, schedulerProvider);
    }


    /**
     * syncData is changed in place: its booksList and sharedRecords are overwritten with the
     * current shelf and records before upload, and needSyncData is forwarded unchanged with the
     * request.
     */
    public void pushAccountData(final GoogleAccountSyncData syncData, final boolean needSyncData) {
        // The seed value is never read; just plus flatMap only defers the shelf read and the
        // request until subscription, which runs on the io scheduler chosen below.
        Observable.just("0").flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) {
                syncData.booksList = BookShelfManager.getInstance().getBooks();
                syncData.sharedRecords = BookRecordStore.getInstance().getSharedRecords();

                return fanwenBookApi.syncAccountData(syncData, needSyncData, "sync_action");
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new UploadObserver());
    }

    /**
     * Restoring in doOnNext keeps the parsing and disk writes off the main thread, and an
     * exception thrown while restoring turns into DownloadObserver.onError, so onNext is skipped
     * for that item.
     */
    public void pullAccountData(final GoogleAccountSyncData syncData) {
        Observable.just("0").flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) {
                // Both pull methods send false as the flag, while the push methods forward the
                // caller's value.
                return fanwenBookApi.syncAccount(syncData, false, "sync_action");
            }
        }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String data) throws Exception {
                restoreIfValid(data);
            }

            
            private void restoreIfValid(String data) {
                // A response that starts with "fail" is treated as a failure and nothing is
                // written.
                if (data != null && !data.startsWith("fail")) {
                    // false selects merge mode, in which the received books are added to the
                    // existing shelf.
                    restoreSyncData(data, false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DownloadObserver());
    }

    /**
     * Same as pushAccountData except for the action name "transfer_action" and the transferData
     * flag forwarded with it.
     */
    public void pushTransferData(final GoogleAccountSyncData syncData, final boolean transferData) {
        Observable.just("0").flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) {
                syncData.booksList = BookShelfManager.getInstance().getBooks();
                syncData.sharedRecords = BookRecordStore.getInstance().getSharedRecords();

                return fanwenBookApi.syncAccountData(syncData, transferData, "transfer_action");
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new UploadObserver());
    }

    /**
     * Differs from pullAccountData by the action name and by restoring in replace mode.
     */
    public void pullTransferData(final GoogleAccountSyncData syncData) {
        Observable.just("0").flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) {
                return fanwenBookApi.syncAccount(syncData, false, "transfer_action");
            }
        }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String data) throws Exception {
                restoreIfValid(data);
            }


            private void restoreIfValid(String data) {
                if (data != null && !data.startsWith("fail")) {
                    // true makes restoreSyncData clear the shelf and save the received list in its
                    // place.
                    restoreSyncData(data, true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindToLifecycle(lifecycleProvider))
                .subscribe(new DownloadObserver());
    }

    /**
     * Shared by both push methods. A response counts as success only when it equals "success"
     * exactly, so any other text, including null, shows the failure toast and is logged.
     */
    private class UploadObserver extends DisposableObserver<String> {

        @Override
        public void onNext(String result) {
            showUploadResult(result);
        }

        /**
         * An error shows the failure toast and calls showError; hideLoading is called only from
         * onComplete.
         */
        @Override
        public void onError(Throwable e) {
            ToastUtils.showToast(R.string.settings_sync_account_updata_fail);
            if (view != null) {
                view.showError();
            }
        }

        @Override
        public void onComplete() {
            if (view != null) {
                view.hideLoading();
            }
        }

        private void showUploadResult(String result) {
            if ("success".equals(result)) {
                ToastUtils.showToast(R.string.settings_sync_account_updata_success);
            } else {
                ToastUtils.showToast(R.string.settings_sync_account_updata_fail);
                LogUtils.error("upload data fail, " + result);
            }
        }

    }

    /**
     * Shared by both pull methods; its onNext runs after the doOnNext restore has already finished
     * for the same item.
     */
    private class DownloadObserver extends DisposableObserver<String> {

        @Override
        public void onNext(String result) {
            showDownloadResult(result);
        }

        /**
         * Reached for network failures and also for exceptions rethrown from restoreSyncData, such
         * as a Gson parse error or a failed save.
         */
        @Override
        public void onError(Throwable e) {
            LogUtils.errorWithThrowable("", e);

            if (view != null) {
                view.showError();
            }
            ToastUtils.showToast(R.string.settings_sync_account_downdata_fail);
        }

        @Override
        public void onComplete() {
            if (view != null) {
                view.hideLoading();
            }
        }

        private void showDownloadResult(String result) {
            // Uses the same "starts with fail" test as restoreIfValid, so the toast matches whether
            // a restore was attempted.
            if (result != null && !result.startsWith("fail")) {
                ToastUtils.showToast(R.string.settings_sync_account_downdata_success);
            } else {
                ToastUtils.showToast(R.string.settings_sync_account_downdata_fail);

                LogUtils.error("download data fail, " + result);
            }
        }

    }

    /**
     * Parses the pulled JSON into GoogleAccountSyncData and writes it to the shelf and
     * preferences; it is called on the io thread from the pull chains. Exceptions from the book
     * step are rethrown, while each preference record is written inside its own try.
     */
    private void restoreSyncData(String result, boolean clearPastBookList) {
        // The answer is already plain JSON; only an \xa0 escape, which JSON does not know, is
        // turned into a space before parsing.
        String data = result.replace("\\xa0", " ");
        Gson gson = new Gson();
        // A JSON syntax error thrown by Gson is not caught here, so it ends the pull in onError
        // before anything is written.
        GoogleAccountSyncData syncData = gson.fromJson(data, GoogleAccountSyncData.class);
        if (syncData == null) return;

        if (clearPastBookList) {
            // The current list is taken before clearing so the catch block can put it back.
            List<Recommend.RecommendBooks> pastBooks = BookShelfManager.getInstance().getBooks();
            try {
                // Clearing happens before saving, so if saveBooks fails, the past list is put back
                // and the error reaches DownloadObserver.onError.
                BookShelfManager.getInstance().clearBooks();
                BookShelfManager.getInstance().saveBooks(syncData.booksList);
                SyncStateStore.setSynced(true);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("RecommendBooks eror", e);
                BookShelfManager.getInstance().clearBooks();
                BookShelfManager.getInstance().saveBooks(pastBooks);
                throw e;
            }
        } else {
            try {
                // A null booksList throws here; the error reaches DownloadObserver.onError, and the
                // synced flag stays unset.
                for (Recommend.RecommendBooks book : syncData.booksList) {
                    // Merge mode adds the received books one at a time through addToShelf, in the
                    // order they were received.
                    BookShelfManager.getInstance().addToShelf(book);
                }
                SyncStateStore.setSynced(true);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("RecommendBooks eror", e);
                throw e;
            }
        }

        // Records are restored only after the books succeed; a null sharedRecords throws here,
        // outside the per-record try, and reaches onError with the books already written.
        for (SharedPreferenceRecord record : syncData.sharedRecords) {
            try {
                // Only keys containing "-chapter-" or "-startPos-" are written, as ints; all other
                // records in the response are ignored.
                if (record.key.contains("-chapter-") || record.key.contains("-startPos-")) {
                    // A Double value such as 153.0 is stored as 153 through intValue, which drops
                    // any fraction. Any other value is cast to Integer, and a failed cast is
                    // caught below, so only that record is skipped.
                    if (record.value instanceof Double) {
                        Double in = (Double) record.value;
                        Preferences.getInstance().putInt(record.key, in.intValue());
                    } else {
                        Preferences.getInstance().putInt(record.key, (Integer) record.value);
                    }
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("SharedPreferencesUtil error", e);
            }

        }
    }

}
