package com.util;

import android.content.DialogInterface;

import ma.wanam.stoplog.MainLogActivity;

/**
 * Button handler that only dismisses the dialog; the stored activity is not used.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainLogActivity activity;

    public DismissDialogListener(MainLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
    }
}
