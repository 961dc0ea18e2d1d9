package com.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ma.wanam.stoplog.MainLogActivity;

/**
 * Opens a search page in a viewer app, then always dismisses the dialog.
 */
public class OpenRootTutorialListener implements DialogInterface.OnClickListener {
    final MainLogActivity activity;

    public OpenRootTutorialListener(MainLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Any failure to start the viewer is logged and ignored, so the dialog still closes.
        try {
            Uri uri = Uri.parse("http://m.youtube.com/results?search_query=How to root?");
            Context context = MainLogActivity.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }catch (Throwable e){
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
