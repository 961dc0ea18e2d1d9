package com.util;

import android.os.AsyncTask;

public class CopyBinaryTask extends AsyncTask<Boolean, Integer, Boolean> 
{
	private static Boolean[] pendingArgs;
    @Override
    protected Boolean doInBackground(Boolean... actions) 
    {
    	// Stored statically for onPostExecute; another task that runs meanwhile overwrites it.
    	pendingArgs = actions;
    	return RootHelper.installBinary();
    }
    
    @Override
    protected void onPostExecute(Boolean result) 
    {
    	try{ 
	    	// Remounting runs only after the binary copy succeeded, since those commands use the
	    	// cached binary.
	    	if(result)
	    	{
	    		new RemountTask().execute(pendingArgs);
	    	}
    	}catch(Throwable e){
    		e.printStackTrace();
    	}
    	super.onPostExecute(result);
    }
}
