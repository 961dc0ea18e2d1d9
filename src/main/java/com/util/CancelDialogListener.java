package com.util;

import android.content.DialogInterface;

import ma.wanam.stoplog.MainLogActivity;

/**
 * Uses cancel() rather than dismiss(), so a cancel listener on the dialog also runs.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainLogActivity activity;

    public CancelDialogListener(MainLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.cancel();
    }
}
