package com.util;

/**
 * Aborts the monitored command each time a wait of its timeout ends while it is still unfinished.
 */
class TimeoutWatchdog extends Thread {
    final CommandMonitor monitoredCommand;

    TimeoutWatchdog(CommandMonitor commandMonitor) {
        super();
        this.monitoredCommand = commandMonitor;
    }

    @Override
    public void run() {
        while (!this.monitoredCommand.finished) {
            synchronized (this.monitoredCommand) {
                try {
                    // A timeout of 0 waits until notified; any wake-up without finished set leads
                    // to an abort. The flag is read again under the lock, so no notify is missed.
                    if (!this.monitoredCommand.finished) {
                        this.monitoredCommand.wait(this.monitoredCommand.timeout);
                    }
                } catch (InterruptedException ignored) {
                }
            }

            if (!this.monitoredCommand.finished) {
                RootUtils.logDebug("Timeout Exception has occurred.");
                this.monitoredCommand.abort("Timeout Exception");
            }
        }

    }
}
