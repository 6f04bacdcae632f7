package com.pridelia.cleannetforkids;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A progress dialog that the user can't cancel, shown while a server call runs.
 */
public class LoadingDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void startLoadingDialog() {
        dialog = new AlertDialog.Builder(activity)
                .setView(R.layout.custom_progress_dialog)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
