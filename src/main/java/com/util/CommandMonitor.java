/*
 * State a job shares with its watchdog: the finished flag, the timeout and abort.
 */
package com.util;

/**
 * What TimeoutWatchdog watches: a job that is finished, or aborted once its timeout passes.
 */
public abstract class CommandMonitor {
    volatile boolean finished;
    int timeout;

    abstract void abort(String reason);
}
