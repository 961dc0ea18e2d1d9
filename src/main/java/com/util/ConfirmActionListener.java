package com.util;

import android.content.DialogInterface;

import ma.wanam.stoplog.MainLogActivity;

/**
 * One class for two dialog buttons: confirmed true reboots the device, false exits with cleanup.
 */
public class ConfirmActionListener implements DialogInterface.OnClickListener
{
	final MainLogActivity activity;
	private final boolean confirmed;
	
	public ConfirmActionListener(MainLogActivity activity, boolean confirmed)
	{
		super();
		this.activity = activity;
		this.confirmed = confirmed;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item)
	{
		if(confirmed)
			MainLogActivity.performRebootOf(activity);
		else
			MainLogActivity.exitWithCleanupOf(activity);
	}
}
