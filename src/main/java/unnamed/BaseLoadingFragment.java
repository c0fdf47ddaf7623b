/*
 * Gives subclass fragments a non-cancelable loading dialog, a network check that defers to
 * AppData, and Crashlytics setup through Fabric. Subclasses call showProgress(true) before an
 * async request and showProgress(false) when it ends, which maps onto showLoading and hideLoading.
 */
package unnamed;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class BaseLoadingFragment extends Fragment {
    /**
     * Static, so all subclasses share one reference. Each showLoading dismisses the one still
     * showing (a page left while loading) before it makes a new dialog.
     */
    private static ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, not once per process, and uses the activity as the builder's
        // context; debuggable(false) keeps Fabric's debug logging off.
        Fabric.with(new Fabric.Builder(getActivity())
                .kits(new Kit[]{
                        new Crashlytics()
                })
                .debuggable(false)
                .build());
    }

    public boolean isNetworkAvailable() {
        return AppData.isNetworkAvailable(getContext());
    }

    public void showProgress(boolean show) {
        if (show) {
            showLoading();
        } else
            hideLoading();
    }

    public void showLoading() {
        hideLoading();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading.....");
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideLoading() {
        // The null test covers the first call, before any dialog exists; a dialog that is already
        // dismissed is left alone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
