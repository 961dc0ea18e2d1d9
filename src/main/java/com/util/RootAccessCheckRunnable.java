/*
 * onCreate posts this to the handler, so checkRootAccessOf, which shows a dialog, runs once
 * onCreate has returned.
 */
package com.util;

import ma.wanam.stoplog.MainLogActivity;

public class RootAccessCheckRunnable implements Runnable
{
	final MainLogActivity activity;
	
	public RootAccessCheckRunnable(MainLogActivity activity)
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
