package com.util;

import ma.wanam.stoplog.MainLogActivity;

public class UpdateLogRunnable implements Runnable
{
	final MainLogActivity activity;
	
	public UpdateLogRunnable(MainLogActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// When posted, reruns the root access check for the stored activity.
		MainLogActivity.checkRootAccessOf(activity);
	}
}
