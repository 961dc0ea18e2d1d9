package com.util;

import android.os.AsyncTask;

import ma.wanam.stoplog.MainLogActivity;

public class InitShellTask extends AsyncTask<Void, Void, Void> 
{
	final MainLogActivity activity;
	
	public InitShellTask(MainLogActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		// Turns library logging off for the whole app before the root shell is opened.
		RootUtils.logEnabled = false;
        try {
			// A failure to open the root shell is only logged; RootHelper.getShell() tries again
			// on its next use.
			RootHelper.setShell(RootUtils.getShell(true));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void v)
	{
		try{
			// Drops the pending dismiss callback first so it cannot fire after the dialog is
			// closed here.
			MainLogActivity.handler.removeCallbacks(MainLogActivity.getDismissRunnable());
	        if(MainLogActivity.getProgressDialog() != null)
	        {
	        	MainLogActivity.getProgressDialog().dismiss();
	    		MainLogActivity.setProgressDialog(null);
	        }
		}catch(Throwable e){
			e.printStackTrace();
		}
        try{
        	// Shows the root dialog when su is missing or access is refused; isAccessGranted runs
        	// only if su was found.
        	if(!RootUtils.isRooted() || !RootUtils.isAccessGranted())
        		MainLogActivity.showRootDialogOf(activity);
        }catch(Throwable e){
        	e.printStackTrace();
        }
	}
}
