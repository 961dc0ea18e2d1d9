package com.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ma.wanam.stoplog.MainLogActivity;

/**
 * Opens this app's store listing through a market: URI built from the package name.
 */
public class RateAppListener implements DialogInterface.OnClickListener {
    final MainLogActivity activity;

    public RateAppListener(MainLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // A failure to start the store app is logged and ignored; the dialog is left open.
        try {
            Uri uri = Uri.parse("market://details?id=" + MainLogActivity.getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            MainLogActivity.getContext().startActivity(intent);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
