/*
 * Strings the app joins into device paths and shell commands; for example logDir + logFiles[2]
 * gives /dev/log/radio, and removeCommand before that gives rm -f /dev/log/radio.
 */
package com.util;

/**
 * Device paths and commands: the log nodes, where the binary is installed and how it is copied.
 */
public class PathConstants {
    public static final String logDir = "/dev/log/";
    // main, events, radio and system under logDir; logFiles[4] names logd's sockets under altLogDir.
    public static final String[] logFiles = {"main", "events", "radio", "system", "logd"};
    /**
     * The tests expect rm -f /dev/socket/logd* to be built from it.
     */
    public static final String altLogDir = "/dev/socket/";
    // Followed by a log node's path, removes the node, which turns that log off.
    public static final String removeCommand = "rm -f ";
    public static final String binaryName = "busybox";
    /**
     * binDir + binaryName gives /system/xbin/busybox.
     */
    public static final String binDir = "/system/xbin/";
    // copyCommand + from + redirect + to copies a file.
    public static final String copyCommand = "cat ";
    public static final String redirect = " > ";
}
