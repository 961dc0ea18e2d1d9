package com.util;

import android.view.View;

import ma.wanam.stoplog.MainLogActivity;

public class SecondMainActionListener implements View.OnClickListener
{
	final MainLogActivity activity;
	
	public SecondMainActionListener(MainLogActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Starts the reboot flow for the stored activity; the clicked view is not used.
		MainLogActivity.requestRebootOf(activity);
	}
}
