/*
 * Forwards a Facebook friend list to onFriendsCompleted on the GL thread as "id,name::" per user,
 * e.g. "1,Ann::2,Bo::". A null list sends an empty string.
 */
package org.velritor.lime;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.List;

class GraphUserListCallback implements Request.GraphUserListCallback
{
	CFacebookIntegration m_Instance;
	
	public GraphUserListCallback(CFacebookIntegration in_Instance)
	{
		m_Instance = in_Instance;
	}

	@Override
	public void onCompleted(final List<GraphUser> users, final Response response)
	{
		m_Instance.m_View.queueEvent(new Runnable()
		{
			public void run() 
			{
				completed(users, response);
			}
		});	
	}
	
	public void completed(
			List<GraphUser> users,
	        Response response) {
	  
		String Data = "";
		
		if ( users != null )
		{
			for ( GraphUser aUser : users )
			{
				// Every entry ends with '::', so a non-empty result always has a trailing
				// separator.
				Data += aUser.getId() + "," + aUser.getName() + "::";
			}
		}
		
		m_Instance.m_Callback.call1("onFriendsCompleted", Data);
	}
}
