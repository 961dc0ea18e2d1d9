/*
 * Resolves the launcher activity from the package manager's launch intent and starts it through
 * its lifecycle. It then waits on the same progress-dialog condition as the tests and walks the
 * window's view tree, printing each visible, non-empty text view, with compound buttons marked [x]
 * or [ ]. The latest dialog is printed after the screen, but only if it is still showing.
 */
package ma.wanam.stoplog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.util.DeviceJournal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: Robolectric plays Android's part, launching the manifest's launcher
 * activity as the home screen does, then prints the screen once the root check has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is read from the manifest at run time, so this cast cannot be checked;
        // that is why the warning is suppressed.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the root check begins as
        // it would on a device.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        DeviceJournal.await(() -> MainLogActivity.getProgressDialog() == null);
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Only text views that are shown and hold text are printed, so hidden or empty labels and
        // bare layouts leave no line.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            String checked = view instanceof CompoundButton
                    ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println("  " + view.getClass().getSimpleName() + checked + " " + ((TextView) view).getText());
        }
        // The depth-first recursion prints views in tree order, and a view's children are visited
        // even after the view itself has been printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
