package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ma.wanam.stoplog.MainApplication;

/**
 * Queues root commands that install the cached binary, change log files and reboot; every job uses
 * the one cached shell and shellId.
 */
public class RootHelper {
    private static RootShell shell;
    private static int shellId = 1989;

    /**
     * Reopens when nothing is cached or the shell has stopped; if that fails, the old, possibly
     * null, shell is returned.
     */
    public static RootShell getShell() {
        if (shell == null || !RootShell.isRunning()) {
            try {
                shell = RootUtils.getShell(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return shell;
    }

    /**
     * Copies an asset into the cache dir, overwriting any file there; returns null on any error.
     */
    private static File copyAssetToCache(Context context, String assetPath,
                                         String targetPath) {
        File f = null;
        try {
            InputStream assetStream = context.getAssets().open(assetPath);
            f = new File(context.getCacheDir(), targetPath);
            FileOutputStream fileOutputStream = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int nbBytesRead;
            while ((nbBytesRead = assetStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, nbBytesRead);
            }
            assetStream.close();
            fileOutputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    public static String getPackageName() {
        return MainApplication.getAppContext().getPackageName();
    }

    /**
     * Returns null on any failure. AES accepts only 16, 24 or 32 byte keys, so a package name of
     * another UTF-8 length makes init throw.
     */
    public static String decryptAes(byte[] cryptoText) {
        String str = null;
        try {
            // the key is the UTF-8 bytes of the package name, the IV is all zeros
            byte[] encodedKey = getPackageName().getBytes(Charset.forName("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(encodedKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(
                    new byte[16]));
            byte[] decrypted = cipher.doFinal(cryptoText);
            str = new String(decrypted, Charset.forName("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Lists several reboot routes in one job: the cached binary, plain reboot, the reboot link and
     * the installed binary. Errors are only logged.
     */
    public static void rebootDevice() {
        try {
            CommandJob rebootScript = new CommandJob(shellId, new String[]{
                    MainApplication.getAppContext().getCacheDir() + "/"
                            + PathConstants.binaryName + " "
                            + PathConstants.binaryName + " reboot",
                    "reboot", PathConstants.binDir + "reboot",
                    PathConstants.binDir + PathConstants.binaryName + " reboot"});
            RootHelper.getShell().add(rebootScript);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setShell(RootShell rootShell) {
        RootHelper.shell = rootShell;
    }

    /**
     * Each false flag queues removeCommand on its log file; /system is made writable first and
     * read-only again at the end.
     */
    public static void applyRemount(boolean keepMainLog, boolean keepEventsLog,
                                    boolean keepRadioLog, boolean keepSystemLog) {
        try {
            // Nothing to queue when the first flag is set and all four are set, or on API 21+ or
            // codename L, where only the first flag is acted on below.
            if (keepMainLog && (keepEventsLog && keepRadioLog && keepSystemLog
                    || Build.VERSION.SDK_INT > 20 || Build.VERSION.CODENAME
                    .equalsIgnoreCase("L"))) {
                return;
            }

            RootUtils.hasPermission("/system", "rw");

            // The cached binary must be executable and /system writable before anything is written
            // under binDir.
            CommandJob commandJob = new CommandJob(RootHelper.shellId, new String[]{
                    "cd " + MainApplication.getAppContext().getCacheDir(),
                    "chmod 0755 " + PathConstants.binaryName,
                    "mount -o rw,remount /system"});
            RootHelper.getShell().add(commandJob);

            // Installs the binary and a reboot link when the binary, chmod or reboot is missing,
            // or reboot does not link to the binary.
            if (!new File(PathConstants.binDir + PathConstants.binaryName)
                    .exists()
                    || !RootUtils.isCommandAvailable("chmod")
                    || !RootUtils.isCommandAvailable("reboot")
                    || !RootUtils.hasBinaryLink("reboot",
                    PathConstants.binaryName)) {
                CommandJob createBinaryJob = new CommandJob(RootHelper.shellId, new String[]{
                        "cd " + MainApplication.getAppContext().getCacheDir(),
                        PathConstants.copyCommand + PathConstants.binaryName
                                + PathConstants.redirect
                                + PathConstants.binDir + PathConstants.binaryName,
                        "chmod 0755 " + PathConstants.binDir
                                + PathConstants.binaryName});
                RootHelper.getShell().add(createBinaryJob);
                CommandJob createRebootJob = new CommandJob(RootHelper.shellId, new String[]{"ln -s "
                        + PathConstants.binDir + PathConstants.binaryName
                        + " "
                        + PathConstants.binDir + "reboot"});
                RootHelper.getShell().add(createRebootJob);
                // When chmod is missing, it is also linked to the installed binary.
                if (!RootUtils.hasBinary("chmod")) {
                    CommandJob createChmodJob = new CommandJob(RootHelper.shellId, new String[]{"ln -s "
                            + PathConstants.binDir + PathConstants.binaryName
                            + " "
                            + PathConstants.binDir + "chmod"});
                    RootHelper.getShell().add(createChmodJob);
                }
            }

            // API 20 and below handle each of the four files in logDir; newer versions use one
            // pattern under altLogDir.
            if (Build.VERSION.SDK_INT <= 20
                    && !Build.VERSION.CODENAME.equalsIgnoreCase("L")) {
                if (!keepMainLog) {
                    CommandJob job = new CommandJob(RootHelper.shellId, new String[]{
                            PathConstants.removeCommand
                                    + PathConstants.logDir
                                    + PathConstants.logFiles[0]});
                    RootHelper.getShell().add(job);
                }
                if (!keepEventsLog) {
                    CommandJob job = new CommandJob(RootHelper.shellId, new String[]{
                            PathConstants.removeCommand
                                    + PathConstants.logDir
                                    + PathConstants.logFiles[1]});
                    RootHelper.getShell().add(job);
                }

                if (!keepRadioLog) {
                    CommandJob job = new CommandJob(RootHelper.shellId, new String[]{
                            PathConstants.removeCommand
                                    + PathConstants.logDir
                                    + PathConstants.logFiles[2]});
                    RootHelper.getShell().add(job);
                }

                if (!keepSystemLog) {
                    CommandJob job = new CommandJob(RootHelper.shellId, new String[]{
                            PathConstants.removeCommand
                                    + PathConstants.logDir
                                    + PathConstants.logFiles[3]});
                    RootHelper.getShell().add(job);
                }
            } else if (!keepMainLog) {
                // The trailing "*" lets the shell match every name that starts with logFiles[4].
                CommandJob job = new CommandJob(RootHelper.shellId, new String[]{
                        PathConstants.removeCommand + PathConstants.altLogDir
                                + PathConstants.logFiles[4] + "*"});
                RootHelper.getShell().add(job);
            }
            // Queued on every path that reaches it, even when no remove job was added.
            CommandJob readOnlyRemountJob = new CommandJob(RootHelper.shellId, new String[]{"mount -o ro,remount /system"});
            RootHelper.getShell().add(readOnlyRemountJob);
        } catch (Throwable e) {
            // An exception before the last job means the read-only remount is never queued.
            e.printStackTrace();
        }
    }

    /**
     * True only means the copy succeeded; the results of setReadable and setExecutable are not
     * checked.
     */
    public static boolean installBinary() {
        boolean installed = false;
        try {
            Context context = MainApplication.getAppContext();
            File f = copyAssetToCache(context, "bb",
                    PathConstants.binaryName);
            if (f != null) {
                f.setReadable(true, false);
                f.setExecutable(true, false);
                installed = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return installed;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives false.
        if (networkInfo != null) {
            result = networkInfo.isConnected();
        }
        return result;
    }
}
