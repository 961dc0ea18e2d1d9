package com.util;

import android.content.DialogInterface;

import ma.wanam.stoplog.MainLogActivity;

/**
 * One class for two dialog buttons: with reboot set it reboots the device, else it exits with cleanup.
 */
public class ConfirmActionListener implements DialogInterface.OnClickListener
{
	final MainLogActivity activity;
	private final boolean reboot;
	
	public ConfirmActionListener(MainLogActivity activity, boolean reboot)
	{
		super();
		this.activity = activity;
		this.reboot = reboot;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		if(reboot)
			MainLogActivity.performRebootOf(activity);
		else
			MainLogActivity.exitWithCleanupOf(activity);
	}
}
