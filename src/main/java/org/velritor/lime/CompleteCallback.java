/*
 * Reports whether a Facebook request finished without error by passing true or false to the Haxe
 * function named at construction. The report is queued onto the instance's GL view thread before
 * it reaches m_Callback.
 */
package org.velritor.lime;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;

class CompleteCallback implements Request.Callback
{
	CFacebookIntegration m_Instance;
	String m_Function;
	
	public CompleteCallback(CFacebookIntegration in_Instance, String in_Function)
	{
		m_Instance = in_Instance;
		m_Function = in_Function;
	}
	
	@Override
	public void onCompleted(final Response response) 
	{

		m_Instance.m_View.queueEvent(new Runnable()
		{
			public void run() 
			{
				completed(response);
			}
		});	
	}
	
	public void completed(					
			Response response) {
		
		boolean success = (response.getError() == null);
		Log.i("facebook", "CompleteCallback Error: " + response.getError());
		
		m_Instance.m_Callback.call1(m_Function, success);
	}
}
