/*
 * Click handler for the Reboot button; it passes the activity it was built with to
 * MainLogActivity.requestRebootOf, which asks for confirmation first.
 */
package com.util;

import android.view.View;

import ma.wanam.stoplog.MainLogActivity;

public class RebootRequestListener implements View.OnClickListener
{
	final MainLogActivity activity;
	
	public RebootRequestListener(MainLogActivity activity)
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
