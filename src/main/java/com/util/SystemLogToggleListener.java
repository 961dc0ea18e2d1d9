/*
 * Handles clicks on the system box that MainLogActivity.onCreate wires up: ticking it while
 * /dev/log/system is missing shows a long toast, and every click sets the static unsaved flag,
 * which makes requestRebootOf pick its unsaved-changes message.
 */
package com.util;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.File;

import ma.wanam.stoplog.MainLogActivity;
import ma.wanam.stoplog.R;

/**
 * Click handler for the checkbox tied to logFiles[3].
 */
public class SystemLogToggleListener implements View.OnClickListener {
    final MainLogActivity activity;

    public SystemLogToggleListener(MainLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Warns only when the box becomes checked and that log file is absent, since enabling it
        // then needs a reboot.
        if((((CheckBox)v).isChecked()) && (!new File(PathConstants.logDir + PathConstants.logFiles[3]).exists())) {
            // getContext gives the Context that MainLogActivity.onCreate stored last.
            Context context = MainLogActivity.getContext();
            Toast.makeText(context, R.string.enabling_logs_requires_device_reboot, Toast.LENGTH_LONG).show();
        }

        // Any click, checked or not, marks the settings as unsaved.
        MainLogActivity.setHasUnsavedChanges(true);
    }
}
