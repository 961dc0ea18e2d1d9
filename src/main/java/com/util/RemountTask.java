package com.util;

import android.os.AsyncTask;

class RemountTask extends AsyncTask<Boolean, Integer, Void> 
{
    @Override
    protected Void doInBackground(Boolean... checked) 
    {
    	try{ 
    		// Expects at least four flags in this order; fewer throw and are only logged.
    		RootHelper.applyRemount(checked[0], checked[1], checked[2], checked[3]);
    	}catch(Throwable e){
    		e.printStackTrace();
    	}
		return null;
    }
}
