package com.util;

/**
 * Aborts the monitored command each time a wait of its timeout ends while it is still unfinished.
 */
class TimeoutWatchdog extends Thread {
    final CommandMonitor monitoredShell;

    TimeoutWatchdog(CommandMonitor commandMonitor) {
        super();
        this.monitoredShell = commandMonitor;
    }

    @Override
    public void run() {
        while (!this.monitoredShell.finished) {
            synchronized (this.monitoredShell) {
                try {
                    // A timeout of 0 waits until notified; any wake-up without finished set leads
                    // to an abort. The flag is read again under the lock, so no notify is missed.
                    if (!this.monitoredShell.finished) {
                        this.monitoredShell.wait(this.monitoredShell.timeout);
                    }
                } catch (InterruptedException ignored) {
                }
            }

            if (!this.monitoredShell.finished) {
                RootUtils.logDebug("Timeout Exception has occurred.");
                this.monitoredShell.abort("Timeout Exception");
            }
        }

    }
}
