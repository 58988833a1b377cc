/*
 * Shared base for screens: a subclass supplies the layout id and an init hook, and init runs only
 * after the views are bound, so it may use them. One loading dialog, built on first use, backs
 * showLoading and cancelLoading. onDestroy dismisses that dialog and releases the bindings before
 * the framework's own teardown runs.
 */
package com.bralania.xh.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bralania.xh.R;
import com.bralania.xh.view.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the current version's screens: sets the layout from getContentView(), binds the
 * ButterKnife views, then calls init().
 */
public abstract class BaseActivity extends FragmentActivity {

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    protected abstract int getContentView();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        unbinder = ButterKnife.bind(this);
        init();
    }

    public void showLoading() {
        // Built once with the transparent dialog style and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.dialog_transparent);
        }
        // Shows nothing while the screen is finishing, and nothing when the dialog is already
        // visible, so repeated calls still open a single dialog.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Closed first so the dialog is not left attached to a screen that is being destroyed.
        cancelLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
