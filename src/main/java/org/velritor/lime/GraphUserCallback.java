/*
 * Sends "id,name,accessToken" for the logged-in user to onLogInCompleted on the GL thread, or an
 * empty string when no user came back.
 */
package org.velritor.lime;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class GraphUserCallback implements Request.GraphUserCallback
{
	CFacebookIntegration m_Instance;
	
	public GraphUserCallback(CFacebookIntegration in_Instance)
	{
		m_Instance = in_Instance;
	}
	
	@Override
	public void onCompleted(final GraphUser user, final Response response) 
	{
		m_Instance.m_View.queueEvent(new Runnable()
		{
			public void run() 
			{
				completed(user, response);
			}
		});	
	}
	
	public void completed(					
			GraphUser user,
			Response response) 
	{

		String userInfo = "";
		
		if (user != null) 
		{
			// Reads the token from the active session, so a session must exist whenever a user is
			// returned.
			userInfo = user.getId() + "," + user.getName() + "," + Session.getActiveSession().getAccessToken();
		} 

		m_Instance.m_Callback.call1("onLogInCompleted", userInfo);
	}
}
