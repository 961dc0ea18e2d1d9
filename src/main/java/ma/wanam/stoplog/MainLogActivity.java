/*
 * Shows the screen that switches log nodes on and off. onCreate ticks each of the four boxes whose
 * node under logDir exists, wires the click listeners and posts the root check. The com.util
 * listeners and tasks call back through its static methods, which share the static handler,
 * context, progress dialog and unsaved flag, so onCreate must run before any of them. Save passes
 * the box states to CopyBinaryTask, Reboot asks for confirmation and warns about unsaved changes,
 * and performRebootOf starts RebootTask.
 */
package ma.wanam.stoplog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.util.CancelDialogListener;
import com.util.ConfirmActionListener;
import com.util.CopyBinaryTask;
import com.util.DismissDialogListener;
import com.util.DonateListener;
import com.util.EventsLogToggleListener;
import com.util.InitShellTask;
import com.util.MainLogToggleListener;
import com.util.OpenRootTutorialListener;
import com.util.PathConstants;
import com.util.RadioLogToggleListener;
import com.util.RateAppListener;
import com.util.RebootRequestListener;
import com.util.RebootTask;
import com.util.RootAccessCheckRunnable;
import com.util.RootUtils;
import com.util.SaveSettingsListener;
import com.util.SystemLogToggleListener;

import java.io.File;

/**
 * The screen: one checkbox per log, Save and Reboot; the listeners and tasks in com.util call
 * back through its statics.
 */
public class MainLogActivity extends Activity {
    /**
     * Replaced on each onCreate; checkRootAccessOf posts its dismiss timer to it.
     */
    public static Handler handler;
    private static Context context;
    private static ProgressDialog progressDialog;
    /**
     * Set by any box click and cleared by saveSettingsOf; requestRebootOf picks its message from
     * it.
     */
    private static boolean hasUnsavedChanges;
    // Closes the progress dialog if the root check runs long.
    private static final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check and reset make a second run, or a run after the dialog is already
            // gone, do nothing.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };
    /**
     * Index i matches logFiles[i] for main, events, radio and system; logFiles[4] has no box.
     */
    private final CheckBox[] logBoxes = new CheckBox[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The toggle listeners show their toasts with this Context.
        context = this;
        handler = new Handler();
        int[] ids = {R.id.main_log, R.id.events_log, R.id.radio_log, R.id.system_log};
        View.OnClickListener[] listeners = {new MainLogToggleListener(this), new EventsLogToggleListener(this),
                new RadioLogToggleListener(this), new SystemLogToggleListener(this)};
        for (int i = 0; i < logBoxes.length; i++) {
            logBoxes[i] = findViewById(ids[i]);
            // For example, when /dev/log/events exists, box 1 starts ticked; the state comes from
            // the device and is not stored.
            logBoxes[i].setChecked(new File(PathConstants.logDir + PathConstants.logFiles[i]).exists());
            logBoxes[i].setOnClickListener(listeners[i]);
        }
        findViewById(R.id.save).setOnClickListener(new SaveSettingsListener(this));
        findViewById(R.id.reboot).setOnClickListener(new RebootRequestListener(this));
        // Posted rather than called, so the progress dialog is shown after onCreate has returned.
        handler.post(new RootAccessCheckRunnable(this));
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit, new ConfirmActionListener(this, false))
                .setNeutralButton(R.string.rate, new RateAppListener(this))
                .setNegativeButton(R.string.donate, new DonateListener(this)).show();
    }

    public static Context getContext() {
        return context;
    }

    public static Runnable getDismissRunnable() {
        return dismissRunnable;
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static void setProgressDialog(ProgressDialog dialog) {
        progressDialog = dialog;
    }

    public static void setHasUnsavedChanges(boolean unsaved) {
        hasUnsavedChanges = unsaved;
    }

    public static void checkRootAccessOf(MainLogActivity activity) {
        // The indeterminate dialog is stored so that dismissRunnable and other callers can reach
        // it.
        setProgressDialog(ProgressDialog.show(activity, null, activity.getString(R.string.checking_root), true));
        // At the latest after RootUtils.timeoutMillis, the dialog is closed even if the root check
        // has not ended.
        handler.postDelayed(dismissRunnable, RootUtils.timeoutMillis);
        new InitShellTask(activity).execute();
    }

    public static void showRootDialogOf(MainLogActivity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.root_required)
                .setPositiveButton(R.string.how_to_root, new OpenRootTutorialListener(activity))
                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(activity)).show();
    }

    public static void saveSettingsOf(MainLogActivity activity) {
        // Cleared as soon as the task is started, without waiting for its result.
        hasUnsavedChanges = false;
        CheckBox[] boxes = activity.logBoxes;
        // The arguments go in box order (main, events, radio, system), the same order as
        // logFiles[0] to logFiles[3].
        new CopyBinaryTask().execute(boxes[0].isChecked(), boxes[1].isChecked(), boxes[2].isChecked(),
                boxes[3].isChecked());
    }

    public static void requestRebootOf(MainLogActivity activity) {
        // With unsaved clicks, the dialog shows the reboot_unsaved message instead of the plain
        // confirmation.
        new AlertDialog.Builder(activity)
                .setMessage(hasUnsavedChanges ? R.string.reboot_unsaved : R.string.reboot_confirm)
                .setPositiveButton(R.string.reboot, new ConfirmActionListener(activity, true))
                .setNegativeButton(android.R.string.cancel, new DismissDialogListener(activity)).show();
    }

    public static void performRebootOf(MainLogActivity activity) {
        new RebootTask().execute();
    }

    public static void exitWithCleanupOf(MainLogActivity activity) {
        // Closes the su and sh child processes before the activity ends.
        RootUtils.closeShells();
        activity.finish();
    }
}
