/*
 * Runs RootHelper.installBinary off the main thread, then on the main thread calls
 * RootHelper.rebootDevice; any Throwable from that call is printed and dropped.
 */
package com.util;

import android.os.AsyncTask;

public class RebootTask extends AsyncTask<Void, Void, Boolean> 
{
    @Override
    protected Boolean doInBackground(Void... params) 
    {
    	// This result reaches onPostExecute as flag.
    	return RootHelper.installBinary();
    }
    
    @Override
    protected void onPostExecute(Boolean flag) 
    {
    	try{ 
    		// Requests the reboot whatever installBinary returned; the reboot job also lists
    		// routes that do not use the copied binary.
    		RootHelper.rebootDevice();
    	}catch(Throwable e){
    		e.printStackTrace();
    	}
    	super.onPostExecute(flag);
    }
}
