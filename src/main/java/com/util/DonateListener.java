package com.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ma.wanam.stoplog.MainLogActivity;

/**
 * Opens the donation page using the stored activity as the context.
 */
public class DonateListener implements DialogInterface.OnClickListener {
    final MainLogActivity activity;

    public DonateListener(MainLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Any failure to start the viewer is logged and ignored; the dialog is left open.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID"));
            this.activity.startActivity(intent);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
