/*
 * Base for the app's screens: on every start it sets up Fabric with Crashlytics, and it gives
 * subclasses a network check and a blocking progress dialog that setLoading(true) shows and
 * setLoading(false) dismisses. The dialog lives in one static field shared by all subclasses, so
 * hideProgress dismisses whichever dialog was created last.
 */
package com.vallelia.petromarketing.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.io.Serializable;

import unnamed.AppData;

public class BaseActivity extends AppCompatActivity implements Serializable {

    private static ProgressDialog progressDialog;


    @Override
    public void onStart() {
        super.onStart();

        Fabric.with(new Fabric.Builder(this)
                .kits(new Kit[]{new Crashlytics()})
                .debuggable(false)
                .build());
    }

    public boolean isNetworkAvailable() {
        return (AppData.isNetworkAvailable(this));
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot close it; only hideProgress does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading.....");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Null until showProgress first runs, so hiding before any show does nothing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
