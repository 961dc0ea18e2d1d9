package com.util;

/**
 * Checked exception declared by the shell-opening methods in RootUtils, so callers must handle it.
 */
public class ShellException extends Exception {
    public ShellException(String message) {
        super(message);
    }
}
