/*
 * Collects a feedback message and sends it through AppConfigPresenter. The submit handler first
 * checks the message length, then checks network availability. Only then does it pass the user
 * agent and the text to the presenter, show a success toast and close the screen. Each failed
 * check shows its own toast and leaves the screen open.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerMainComponent;
import com.valvito.reader.ui.presenter.AppConfigPresenter;
import com.valvito.reader.utils.AppInfo;
import com.valvito.reader.utils.ToastUtils;

import javax.inject.Inject;

public class FeedbackActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Supplied by the main component in injectComponent, and detached and nulled in onDestroy.
     */
    @Inject
    AppConfigPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerMainComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        if (mCommonToolbar != null) {
            mCommonToolbar.setTitle("反馈建议");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

        // Attached with a null first argument, so the presenter has no view to report back to.
        presenter.attachView(null, this);
        final EditText et = findViewById(R.id.app_feedback_hint_txt_id);
        TextView submit = findViewById(R.id.app_feedback_submit_button_id);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String msg = et.getText().toString();
                // The trimmed text must be at least 6 characters. For example, "  abc  " trims to
                // 3 characters and is rejected.
                if (!TextUtils.isEmpty(msg) && msg.trim().length() >= 6) {
                    ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // A null active network means no connection, and the message is not sent.
                    if (activeNetwork != null && activeNetwork.isAvailable()) {

                        String agent = AppInfo.getUserAgent();
                        presenter.submitData(agent, msg);

                        // Success is shown and the screen closes right after the call, without
                        // waiting for any result from the presenter.
                        ToastUtils.showToast(R.string.feedback_toast_success);
                        FeedbackActivity.this.finish();
                    } else {
                        ToastUtils.showToast(R.string.feedback_toast_no_network);
                    }
                } else {
                    ToastUtils.showToast(R.string.feedback_hint_txt);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super and nulling the field keeps the presenter from holding this
        // activity.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
