package com.util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Static facade over one lazily obtained ShellExecutor and the RootShell class; every field is
 * global state shared by all callers.
 */
public final class RootUtils {
    public static String logTag;
    private static ShellExecutor shell = null;
    public static List commandHistory = new ArrayList<>();
    public static boolean logEnabled = false;
    public static boolean rootAccessAllowed = true;
    public static int timeoutMillis = 20000;

    /**
     * Runs cmd through the executor from obtainShell, so it throws NullPointerException if no
     * executor was ever registered.
     */
    public static ShellResult runCommand(String cmd) {
        return obtainShell().execute(cmd);
    }

    public static RootShell getShell(boolean asRoot) throws ShellException, IOException, TimeoutException {
        return RootUtils.getShellWithTimeout(asRoot, 0);
    }

    /**
     * The root path always uses the default callback and three retries.
     */
    public static RootShell getShellWithTimeout(boolean asRoot, int timeout) throws ShellException, IOException, TimeoutException {
        return RootUtils.openShell(asRoot, timeout, RootShell.defaultCallback, 3);
    }

    public static RootShell openShell(boolean asRoot, int specifiedTimeout, ShellCallback shellCallback, int retries) throws ShellException, IOException, TimeoutException {
        // The non-root branch ignores shellCallback and retries.
        return asRoot ? RootShell.start(specifiedTimeout, shellCallback, retries) : RootShell.start(specifiedTimeout);
    }

    /**
     * Initializes at most until an executor is registered; the result is still null if
     * initialize() does not call setShell().
     */
    private static final ShellExecutor obtainShell() {
        if(RootUtils.shell == null) {
            // initialize() is expected to register the executor through setShell()
            ShellExecutor.initialize();
        }

        return RootUtils.shell;
    }

    public static ArrayList getShellPathList() {
        return RootUtils.obtainShell().getPathList();
    }

    public static List getSystemPathList() {
        // Splits the process PATH on colons, e.g. "/sbin:/system/bin" gives [/sbin, /system/bin];
        // throws if PATH is unset, and the list is fixed-size.
        return Arrays.asList(System.getenv("PATH").split(":"));
    }

    public static void closeShells() {
        RootShell.closeAll();
    }

    public static void setShell(ShellExecutor executor) {
        RootUtils.shell = executor;
    }

    public static void logDebug(String message) {
        RootUtils.writeLog(null, message, 3, null);
    }

    public static void logWithException(String message, int priority, Exception exception) {
        RootUtils.writeLog(null, message, priority, exception);
    }

    public static void logTagged(String loggerTag, String message) {
        RootUtils.writeLog(loggerTag, message, 3, null);
    }

    /**
     * Logs only when logEnabled is on and the message is non-empty; priority 1 is verbose, 2 is
     * error with the exception, 3 is debug, and any other value is dropped.
     */
    public static void writeLog(String loggerTag, String message, int priority, Exception exception) {
        if(message != null && (!message.equals("")) && RootUtils.logEnabled) {
            if(loggerTag == null) {
                loggerTag = "RootTools v3.5";
            }

            switch(priority) {
                case 1: {
                    Log.v(loggerTag, message);
                    break;
                }
                case 2: {
                    Log.e(loggerTag, message, exception);
                    break;
                }
                case 3: {
                    Log.d(loggerTag, message);
                    break;
                }
            }
        }
    }

    public static void setDebugMode(boolean enabled) {
        if(enabled) {
            RootShell.enableDebug();
            return;
        }

        RootShell.disableDebug();
    }

    public static boolean isAccessGranted() {
        return RootUtils.obtainShell().checkAccess();
    }

    public static boolean hasBinary(String binaryName) {
        return RootUtils.obtainShell().containsBinary(binaryName);
    }

    public static boolean hasBinaryLink(String linkName, String targetName) {
        return RootUtils.obtainShell().checkLink(linkName, targetName);
    }

    public static boolean findBinary(String binaryName, boolean executable) {
        return RootUtils.obtainShell().findBinary(binaryName, executable);
    }

    /**
     * True only means an su command is found, not that root was granted; see isAccessGranted.
     */
    public static boolean isRooted() {
        return RootUtils.isCommandAvailable("su");
    }

    public static boolean isBinaryInPath(String binaryName) {
        return RootUtils.findBinary(binaryName, false);
    }

    public static boolean hasPermission(String file, String permissionString) {
        return new PermissionChecker().check(file, permissionString);
    }

    public static boolean isCommandAvailable(String command) {
        return RootUtils.obtainShell().checkCommand(command);
    }
}
