/*
 * Turns a Facebook friends response into "id,name::" entries, one per friend that carries an
 * installed property. The entries go to the Haxe function named at construction, on the GL thread.
 * Errors and missing data yield an empty string.
 */
package org.velritor.lime;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

import java.util.List;

class CompleteFriendsCallback implements Request.Callback
{
	CFacebookIntegration m_Instance;
	String m_Function;
	
	public CompleteFriendsCallback( CFacebookIntegration in_Instance, String in_Function)
	{
		m_Instance = in_Instance;
		m_Function = in_Function;
	}
	
	/**
	 * Returns null when the response is not a multi-result or has no data list, which completed
	 * treats the same as having no friends.
	 */
	private List<GraphUser> getResults(Response response) 
	{
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		if ( multiResult == null )
		{
			return null;
		}
		GraphObjectList<GraphObject> data = multiResult.getData();
		if ( data == null )
		{
			return null;
		}
		return data.castToListOf(GraphUser.class);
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
		String results = "";
		
		if ( success )
		{
			List<GraphUser> data = getResults(response);
			if ( data != null )
			{
				for ( GraphUser g : data )
				{
	                Object installed = g.getProperty("installed"); 
	                // Only the property's presence is checked, not its value.
	                if ( installed != null )
	                {
	                	results += g.getId() + "," + g.getName() + "::";
	                }
				}
			}
		}
		
		m_Instance.m_Callback.call1(m_Function, results);
	}
}
