/*
 * Robolectric tests of RootHelper: each one calls a helper, waits for the expected command line in
 * the device journal and then checks which other lines were or were not written. The journal is
 * cleared before each test and the shells closed after it, so every test starts with an empty
 * record and opens a new su.
 */
package com.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ma.wanam.stoplog.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RootHelperTest {
    @Before
    public void clearJournal() {
        DeviceJournal.clear();
    }

    @After
    public void closeShells() {
        RootUtils.closeShells();
    }

    @Test
    public void applyRemountTurnsOffTheLogsByPatternFromApi21() throws Exception {
        // Only the main argument is false; with the runner's default SDK level the test expects a
        // single rm of the logd sockets by wildcard.
        RootHelper.applyRemount(false, true, true, true);
        // The read-only remount line is awaited, and the other lines are then expected to be in
        // the journal already.
        String journal = DeviceJournal.awaitLine("mount -o ro,remount /system");
        assertTrue(journal.contains("mount -o rw,remount /system\n"));
        assertTrue(journal.contains("cat busybox > /system/xbin/busybox\n"));
        assertTrue(journal.contains("rm -f /dev/socket/logd*\n"));
    }

    @Test
    public void applyRemountTurnsOffEachUncheckedLogUpToApi20() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is 19 only during the queuing call and is restored in finally, so other tests
        // see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            RootHelper.applyRemount(true, true, false, true);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String journal = DeviceJournal.awaitLine("mount -o ro,remount /system");
        assertTrue(journal.contains("rm -f /dev/log/radio\n"));
        // A ticked box leaves its node alone, and below API 21 the logd sockets are not touched.
        assertFalse(journal.contains("rm -f /dev/log/main"));
        assertFalse(journal.contains("logd"));
    }

    @Test
    public void applyRemountQueuesNothingWhileTheLogsItActsOnStayOn() throws Exception {
        RootHelper.applyRemount(true, true, true, true);
        RootHelper.applyRemount(true, false, false, false);
        // The reboot line is awaited so that the absence check runs after the reboot job has
        // reached the journal.
        RootHelper.rebootDevice();
        String journal = DeviceJournal.awaitLine("/system/xbin/busybox reboot");
        assertFalse(journal.contains("remount"));
    }

    @Test
    public void helpersCopyTheBinaryDecryptWithThePackageKeyAndTellTheNetwork() throws Exception {
        Context context = MainApplication.getAppContext();
        assertTrue(RootHelper.installBinary());
        // installBinary must leave an executable busybox in the cache folder.
        assertTrue(new File(context.getCacheDir(), "busybox").canExecute());

        // The test encrypts text with the package name as the AES key and expects decryptAes to
        // give it back.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(context.getPackageName().getBytes(UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        assertEquals("text", RootHelper.decryptAes(cipher.doFinal("text".getBytes(UTF_8))));
        // Five bytes are not a whole AES block, so decryptAes must return null rather than throw.
        assertNull(RootHelper.decryptAes(new byte[5]));

        assertTrue(RootHelper.isNetworkConnected(context));
        // With no active network info, isNetworkConnected must turn false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(RootHelper.isNetworkConnected(context));
    }
}
