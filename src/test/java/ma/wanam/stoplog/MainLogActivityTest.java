/*
 * Robolectric tests drive MainLogActivity through its launch, root check, checkboxes, buttons and
 * dialogs. They judge the outcome by views, shown dialogs, toasts, started intents and the shell
 * lines recorded by DeviceJournal. Each test starts with launch(), so no assertion runs before the
 * root check has ended.
 */
package ma.wanam.stoplog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.util.DeviceJournal;
import com.util.PathConstants;
import com.util.RootShell;
import com.util.RootUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainLogActivityTest {
    @Before
    public void clearJournal() {
        // The journal and the activity's static unsaved-changes flag outlive a single test, so
        // both are reset. Otherwise a checkbox click in one test would change the reboot dialog's
        // message in the next.
        DeviceJournal.clear();
        MainLogActivity.setHasUnsavedChanges(false);
    }

    @After
    public void closeShells() {
        DeviceJournal.clear();
        // Shells left open would keep RootShell.isRunning() true into the next test, which would
        // break the exit test's check that it is false.
        RootUtils.closeShells();
    }

    /** Starts the activity and waits for its root check to end. */
    private static MainLogActivity launch() throws InterruptedException {
        MainLogActivity activity = Robolectric.setupActivity(MainLogActivity.class);
        // The activity is returned only once the progress dialog is null, so its checkboxes and
        // any root dialog reflect a finished check.
        DeviceJournal.await(() -> MainLogActivity.getProgressDialog() == null);
        return activity;
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog is still returned by getLatestAlertDialog, so a dialog that is not
        // showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsTheLogBoxesAndButtonsAfterTheRootCheck() throws Exception {
        MainLogActivity activity = launch();
        int[] ids = {R.id.main_log, R.id.events_log, R.id.radio_log, R.id.system_log};
        for (int i = 0; i < ids.length; i++) {
            // Index i pairs ids[i] with logFiles[i], so each checkbox must match whether its log
            // file exists; for example, a missing first file leaves main_log unchecked.
            boolean exists = new File(PathConstants.logDir + PathConstants.logFiles[i]).exists();
            assertEquals(exists, ((CheckBox) activity.findViewById(ids[i])).isChecked());
        }
        assertEquals("Save", ((Button) activity.findViewById(R.id.save)).getText().toString());
        assertEquals("Reboot", ((Button) activity.findViewById(R.id.reboot)).getText().toString());
        assertNull(shownDialog());
        assertTrue(RootShell.isRunning());
    }

    @Test
    public void refusedRootShowsTheRootDialogWhoseHowToRootOpensTheSearch() throws Exception {
        // Creating the REFUSE file before launch makes the root check fail, which brings up the
        // root dialog.
        DeviceJournal.REFUSE.createNewFile();
        MainLogActivity activity = launch();
        AlertDialog dialog = shownDialog();
        assertNotNull(dialog);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void enablingAGoneLogWarnsAndMarksUnsavedChanges() throws Exception {
        MainLogActivity activity = launch();
        // main_log starts unchecked here, so the click turns it on. That raises the reboot toast
        // and sets the unsaved flag, which the reboot dialog then reports instead of the plain
        // confirmation.
        activity.findViewById(R.id.main_log).performClick();
        assertEquals(activity.getString(R.string.enabling_logs_requires_device_reboot),
                ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.reboot).performClick();
        assertEquals(activity.getString(R.string.reboot_unsaved), shadowOf(shownDialog()).getMessage().toString());
    }

    @Test
    public void saveCopiesTheBinaryAndTurnsTheUncheckedLogsOff() throws Exception {
        MainLogActivity activity = launch();
        activity.findViewById(R.id.save).performClick();
        // The remount back to read-only is taken as the end of the save job; awaitLine waits for
        // it and returns the journal up to that point.
        String journal = DeviceJournal.awaitLine("mount -o ro,remount /system");
        assertTrue(new File(activity.getCacheDir(), "busybox").canExecute());
        // Turning unchecked logs off shows in the journal as removal of the logd sockets.
        assertTrue(journal.contains("rm -f /dev/socket/logd*\n"));
    }

    @Test
    public void confirmedRebootSendsTheRebootJob() throws Exception {
        MainLogActivity activity = launch();
        activity.findViewById(R.id.reboot).performClick();
        AlertDialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.reboot_confirm), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        String journal = DeviceJournal.awaitLine("bb busybox reboot");
        // The confirmed job must go through busybox and also issue a bare reboot line.
        assertTrue(journal.contains("\nreboot\n"));
    }

    @Test
    public void backOffersRateDonateAndExitWithCleanup() throws Exception {
        MainLogActivity activity = launch();
        activity.onBackPressed();
        // The back dialog's neutral, negative and positive buttons lead to rating, donating and
        // exit. Every button closes the dialog, so the back press is repeated before each click.
        click(shownDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("market://details?id=ma.wanam.stoplog", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("paypal"));
        activity.onBackPressed();
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Exiting must also close the root shell, not just finish the activity.
        assertFalse(RootShell.isRunning());
    }
}
