/*
 * Click handler for the Save button: passes its activity to MainLogActivity.saveSettingsOf, which
 * clears the unsaved flag and starts CopyBinaryTask with the four box states.
 */
package com.util;

import android.view.View;

import ma.wanam.stoplog.MainLogActivity;

public class SaveSettingsListener implements View.OnClickListener
{
	final MainLogActivity activity;
	
	public SaveSettingsListener(MainLogActivity activity)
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
