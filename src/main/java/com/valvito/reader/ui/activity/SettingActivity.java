/*
 * Wires a font checkbox and four sync buttons to the injected presenter. Each button first checks
 * that its own input field is not blank. It then shows the loading indicator and passes a new
 * request object built from both trimmed fields. The activity acts as the presenter's view from
 * initData until onDestroy detaches it and drops the reference, and showError hides the loading
 * indicator again.
 */
package com.valvito.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.daily.reader.R;
import com.valvito.reader.base.BaseActivity;
import com.valvito.reader.bean.GoogleAccountSyncData;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.component.DaggerMainComponent;
import com.valvito.reader.ui.contract.ReaderContracts;
import com.valvito.reader.ui.presenter.GoogleAccountSyncPresenter;
import com.valvito.reader.utils.AppInfo;

import javax.inject.Inject;

/**
 * 设置：简繁体切换，书架上传/下载到帐号，以及用转移码在设备间转移
 */
public class SettingActivity extends BaseActivity implements ReaderContracts.View2 {

    /**
     * Filled in by the Dagger component built in injectComponent, and set back to null in
     * onDestroy.
     */
    @Inject
    GoogleAccountSyncPresenter presenter;

    /**
     * Holds the account e-mail, which accountGiven and syncData read.
     */
    private EditText email;
    private EditText transferCode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        DaggerMainComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void initViews() {
        mCommonToolbar.setTitle(R.string.settings_title);
        // The fields are looked up once here so that the listeners and the checks below can read
        // them later.
        email = findViewById(R.id.settings_sync_email);
        transferCode = findViewById(R.id.settings_transfer_code);
        ((CheckBox) findViewById(R.id.settings_simple_font)).setChecked(AppInfo.isSimpleFontEnabled());
    }

    @Override
    public void initData() {
        // Registers this activity as the presenter's view; onDestroy undoes this.
        presenter.attachView(this, this);
    }

    @Override
    public void initListeners() {
        ((CheckBox) findViewById(R.id.settings_simple_font))
                .setOnCheckedChangeListener((button, checked) -> AppInfo.setSimpleFont(checked));
        // The account buttons need only the e-mail, and the transfer buttons below need only the
        // code, yet every request carries both trimmed fields.
        findViewById(R.id.settings_sync_upload).setOnClickListener(v -> {
            if (accountGiven()) {
                // The loading indicator is shown only after the check passes, so a blank field
                // produces nothing but an inline error.
                showLoading();
                presenter.pushAccountData(syncData(), false);
            }
        });
        findViewById(R.id.settings_sync_download).setOnClickListener(v -> {
            if (accountGiven()) {
                showLoading();
                presenter.pullAccountData(syncData());
            }
        });
        findViewById(R.id.settings_transfer_upload).setOnClickListener(v -> {
            if (codeGiven()) {
                showLoading();
                // The second argument is true here and false for the account upload; the presenter
                // decides what it means.
                presenter.pushTransferData(syncData(), true);
            }
        });
        findViewById(R.id.settings_transfer_download).setOnClickListener(v -> {
            if (codeGiven()) {
                showLoading();
                presenter.pullTransferData(syncData());
            }
        });
    }

    private boolean accountGiven() {
        // Because of the trim, whitespace-only input counts as empty: for example, "  " sets the
        // error and returns false.
        if (TextUtils.isEmpty(email.getText().toString().trim())) {
            // The error is set on the field itself, so the user sees it next to the input that is
            // missing.
            email.setError(getString(R.string.settings_sync_account_email));
            return false;
        }
        return true;
    }

    private boolean codeGiven() {
        if (TextUtils.isEmpty(transferCode.getText().toString().trim())) {
            transferCode.setError(getString(R.string.settings_transfer_code));
            return false;
        }
        return true;
    }

    /**
     * A new object is built on every click, and the strings are read at that moment, so edits made
     * afterwards don't reach a request already passed on.
     */
    private GoogleAccountSyncData syncData() {
        GoogleAccountSyncData data = new GoogleAccountSyncData();
        data.email = email.getText().toString().trim();
        data.inputcode = transferCode.getText().toString().trim();
        return data;
    }

    @Override
    public void showError() {
        // Only the loading indicator is cleared; both fields keep their input so that the user can
        // try again.
        dismissLoading();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards against injection never having happened, and clearing the field
        // afterwards stops a second detach from running.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
