/*
 * Collects friend scores from several Facebook requests into one '::'-separated string for Haxe.
 * Each completed response is queued to the GL thread, appends at most one entry to m_DataConcat on
 * the shared CFacebookIntegration, and decrements its m_NumberOfRequests. The response that brings
 * the count to zero sends the accumulated text to onGetScoresCompleted and clears it. The counter
 * must therefore be set to the number of requests before any of them completes.
 */
package org.velritor.lime;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.inertiasoftware.sudokupuzzlechallenge.R;

import org.json.JSONArray;
import org.json.JSONObject;

class CompleteFriendScore implements Request.Callback
{
	CFacebookIntegration m_Instance;
	Context m_Context;
	
	public CompleteFriendScore( CFacebookIntegration in_Instance, Context in_Context)
	{
		m_Instance = in_Instance;
		m_Context = in_Context;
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
	
	public void completed(	Response response ) {
		
		boolean Error = response.getError() != null;
		
		if ( Error )
		{
			Log.e("facebook", response.getError().toString());
		}
		else
		{
			processJSON(response);
		}
			
		// Decrements even on error, so a failed request still lets the final report fire.
		m_Instance.m_NumberOfRequests--;
		
		if ( m_Instance.m_NumberOfRequests == 0 )
		{
			String FinalData = m_Instance.m_DataConcat;
			m_Instance.m_DataConcat = "";
			m_Instance.m_Callback.call1("onGetScoresCompleted", FinalData);
		}
	}
	
	public void processJSON(Response response)
	{
		int score 			= 0;
		String user_id 		= "";
		String user_name 	= "";
		
		JSONObject graphObject = response.getGraphObject().getInnerJSONObject();
		 
		try
		{
			JSONArray data = graphObject.getJSONArray("data");
			if(data != null)
			{
				for(int i = 0; i < data.length(); i++)
				{
					JSONObject scoreEntry = data.getJSONObject(i);
					JSONObject user = null;
					JSONObject application = null;
					
					if ( scoreEntry != null )
					{
						score = scoreEntry.getInt("score");
						user = scoreEntry.getJSONObject("user");
						application = scoreEntry.getJSONObject("application");
					}
					
					if ( user != null && application != null )
					{
						Resources resources = m_Context.getResources();
						String app_id = application.getString("id");
						String app_id_build = resources.getString(R.string.app_id);
						
						if ( app_id.equalsIgnoreCase( app_id_build ) )
						{
							user_id = user.getString("id");
							user_name = user.getString("name");
							// Only the first entry whose application ID matches this build's
							// app_id is kept, e.g. "42,Ann,900::". Any parse exception skips the
							// response without adding an entry.
							m_Instance.m_DataConcat += user_id + "," + user_name + "," + score + "::";
							break;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			Log.i("facebook", "Exception: " + ex.toString());
		}
	}
}
