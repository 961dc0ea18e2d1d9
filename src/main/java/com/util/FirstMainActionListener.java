package com.util;

import android.view.View;

import ma.wanam.stoplog.MainLogActivity;

public class FirstMainActionListener implements View.OnClickListener
{
	final MainLogActivity activity;
	
	public FirstMainActionListener(MainLogActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Saves the stored activity's settings; the clicked view is not used.
		MainLogActivity.saveSettingsOf(activity);
	}
}
