/*
 * Connects a game drawn on a GL surface to the Facebook SDK session. Static entry points build
 * Graph requests, a requests dialog, and login, logout and permission calls, and the game gets
 * results back through the registered HaxeObject. The constructor stores the activity, context,
 * view and instance in static fields that the static methods read, so construction and setHaxeCB
 * have to come before other calls. SDK work is posted to the UI thread with runOnUiThread, and
 * game callbacks are posted to the GL thread with queueEvent. Session changes arrive in
 * sessionStateChanged, where m_PendingPublishReauthorization tells a permission request apart from
 * a plain login.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CFacebookIntegration
{
	/**
	 * Its queueEvent runs each game callback on the GL render thread.
	 */
	public static GLSurfaceView m_View = null;

	public static Activity m_Activity = null;

	public static Context m_Context = null;

	/**
	 * Set by setHaxeCB; each result is delivered as a callback name plus zero or one value.
	 */
	public static HaxeObject  m_Callback = null;

	/**
	 * Most recently constructed instance, handed to each request callback object.
	 */
	public static CFacebookIntegration m_Instance = null;

	public static int m_NumberOfRequests = 0;

	public static String m_DataConcat= "";

	/**
	 * The publish permission that httpRequest checks for and requestPermissions asks for.
	 */
	public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set just before a publish-permission request so the next session state change reports the
	 * outcome instead of starting the post-login user request.
	 */
	private static boolean m_PendingPublishReauthorization = false;

	/**
	 * Lets the active session finish a login or permission activity started by the SDK; without a
	 * session the result is ignored.
	 */
	public void processActivityResult (int requestCode, int resultCode, Intent data) {
		
		if( Session.getActiveSession() != null )
		{
			Session.getActiveSession().onActivityResult( m_Activity, requestCode, resultCode, data);
		}

	}

	/**
	 * Each construction overwrites the static fields, so the newest instance is the one used.
	 */
	public CFacebookIntegration( Activity activity, Context context, GLSurfaceView view )
	{

		m_Instance = this;

		m_Activity = activity;

		m_Context = context;	
		m_View = view;
	}


	/**
	 * Like the other post helpers, this only fills the parameter bundle and leaves the session
	 * check and threading to httpRequest.
	 */
	public static void doWallPost( final String caption, final String url,  final String name, final String description, final String picture )
	{
		// Do wall post
		Bundle params = new Bundle();
		params.putString("message", caption);
		params.putString("link", url);
		params.putString("picture", picture);
		params.putString("name", name);
		params.putString("description", description);

		httpRequest( params, "me/feed", HttpMethod.POST, new CompleteCallback(m_Instance, "onPostFeedCompleted") );
	}
	
	public static void doPostAchievement(final String achievement)
	{
		Bundle params = new Bundle();
		params.putString("achievement", achievement);
		
		httpRequest( params, "me/achievements", HttpMethod.POST, new CompleteCallback(m_Instance, "onPostAchievementCompleted") );
	}
	
	// Score integration: 		
	public static void doScorePost( final String score )
	{
		Bundle params = new Bundle();
		params.putString("score", score);
		
		httpRequest( params, "me/scores", HttpMethod.POST, new CompleteCallback(m_Instance, "onPostScoreCompleted") );
	}
		
	public static void doImagePost( final String caption, final String url)
	{
		Bundle params = new Bundle();
		params.putString("url", url);
		params.putString("message", caption);
		
		httpRequest( params, "me/photos", HttpMethod.POST, new CompleteCallback(m_Instance, "onPostImageCompleted") );
	}
	
	public static void doDeleteScore( )
	{
		// The delete needs no parameters, so the bundle is null.
		httpRequest( null, "me/scores", HttpMethod.DELETE, new CompleteCallback(m_Instance, "onDeleteScoreCompleted") );
	}

	public static void getFriendsWhoPlay()
	{
		Bundle params = new Bundle();

		// Limits each returned friend to these three fields.
		params.putString( "fields", "id,name,installed" );

		httpRequest( params, "me/friends", HttpMethod.GET, new CompleteFriendsCallback(m_Instance, "onFriendsWhoPlayCompleted") );
	}

	public static void getFriends( )
	{
		// Goes straight to the SDK friends request on the UI thread instead of through
		// httpRequest.
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {	
				Request.executeMyFriendsRequestAsync(Session.getActiveSession(),  new GraphUserListCallback(m_Instance));
			}
		});
	}

	// szIDs is a "::"-separated list of user ids
	public static void getScores( String szIDs )
	{
		// For example, "12::34" yields two ids, and "::12::::34" yields "", "12", "", "34", and
		// the empty ones are skipped below.
		String [] szSplitString  = szIDs.split("::");

		if( Session.getActiveSession() == null )
			Log.i("facebook","current session is null");
		else
		{
			// One batch holds one scores request per id so they are sent together.
			final RequestBatch requestBatch = new RequestBatch();

			for( String szUserID : szSplitString )
			{
				if( szUserID != null && !szUserID.isEmpty() )
				{
					Request myRequest = new Request( Session.getActiveSession(), szUserID+"/scores", null, HttpMethod.GET, new CompleteFriendScore(m_Instance, m_Context));
					requestBatch.add(myRequest);

					// Static counter of the requests in flight, counted down by CompleteFriendScore.
					m_NumberOfRequests++;
				}
			}

			// Input with no non-empty id, such as "", leaves the batch empty, so nothing is sent.
			if( requestBatch.size() == 0 )
			{
				Log.i("facebook","tried to make 0 requests");
			}
			else
			{	
				m_Activity.runOnUiThread(new Runnable() {
					public void run() {    
						requestBatch.executeAsync();
						
						
					}
				});
			}
		}
	}

	/**
	 * Shared path for single Graph requests. Without an active session it only logs. Without the
	 * publish permission it logs and still sends. Otherwise it runs the request asynchronously on
	 * the UI thread and the result goes to the given callback.
	 */
	private static void httpRequest (final Bundle bundle, final String szGraphURL, final HttpMethod httpMethod, final Request.Callback callback)
	{  		
		if( Session.getActiveSession() == null )
		{
			// We need to login first.
			Log.i("facebook","current session is null");
		}
		else
		{
			if( !Session.getActiveSession().getPermissions().containsAll(PERMISSIONS))
			{
				Log.i("facebook","might not have the correct permission");
			}

			// Built on the calling thread, so it binds to the session active at this moment.
			final Request request = new Request( Session.getActiveSession(), szGraphURL, bundle, httpMethod, callback );

			m_Activity.runOnUiThread(new Runnable() {
				public void run() {    
					request.executeAsync();
				}
			});
		}
	}

	public static void doLogIn()
	{
		Log.i("facebook","doLogIn");
		// Passing true allows the SDK to show its login UI; each later state change of this
		// session goes to sessionStateChanged.
		Session.openActiveSession(m_Activity, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {

				sessionStateChanged(session, state, exception);
					}
		});
	}

	// Call to log out
	public static void doLogOut()
	{
		// For a session opened through doLogIn, the CLOSED state that follows reaches
		// sessionStateChanged, which sends onLogOutCompleted.
		if( Session.getActiveSession() != null )
			Session.getActiveSession().closeAndClearTokenInformation();	
	}

	/**
	 * Shows the SDK requests dialog with the given message and sends the chosen recipient ids to
	 * the game.
	 */
	public static void doSendRequests( final String Message )
	{
		if( Session.getActiveSession() == null )
		{
			// We need to login first.
			Log.i("facebook","current session is null");
		}
		else
		{
			final Bundle params = new Bundle();
			params.putString("message", Message);

			m_Activity.runOnUiThread(new Runnable() {
				public void run() {   
					new WebDialog.RequestsDialogBuilder(m_Activity, Session.getActiveSession(),params)
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							
							public void onComplete(Bundle bundle, FacebookException error) {
								// Recipients arrive under keys to[0], to[1] and so on and are
								// joined with a trailing separator, so ids 5 and 7 give "5::7::",
								// the format getScores splits; no recipients gives "".
								String szConcat = "";
								int nCount = 0;
								// bundle is null when the dialog was cancelled or failed
								while( bundle != null && bundle.containsKey("to["+nCount+"]") )
								{
									String szData = bundle.getString("to["+nCount+"]");
									szConcat += szData + "::";
									nCount++;
								} 
								// Copied into a final local so the GL-thread runnable can capture
								// it.
								final String szResult = szConcat;
									m_View.queueEvent(new Runnable() {
										public void run() {	
											m_Callback.call1("onRequestsCompleted", szResult);
								    	}
									} );
							} })
							.build()
							.show();
				}
			});
		}
	}

	/**
	 * Each outcome is posted to the GL thread before the game callback runs.
	 */
	public static void sessionStateChanged(Session session, SessionState state, Exception exception) {

		if( exception != null )
		{
			// On any error the package name and signing hash are logged.
			printPackageNameAndKey();
		}

		switch( state )
		{
			case OPENED_TOKEN_UPDATED:
			{
				if ( m_PendingPublishReauthorization )
				{
					m_PendingPublishReauthorization = false;
					m_View.queueEvent(new Runnable() {
						public void run() {	
							m_Callback.call1("onPermissionComplete", true);
						}
					});
				}
			}
			break;
			
			case OPENED:
			{
				// A pending permission request that ends in plain OPENED, not a token update, is
				// reported as not granted.
				if ( m_PendingPublishReauthorization )
				{
					m_PendingPublishReauthorization = false;

					m_View.queueEvent(new Runnable() {
						public void run() {	
							m_Callback.call1("onPermissionComplete", false);
						}
					});
				}
				else
				{
					// Success, we're logged in!
					m_Activity.runOnUiThread(new Runnable() {
						public void run() 
						{    
							Request.executeMeRequestAsync(Session.getActiveSession(),  new GraphUserCallback(m_Instance));
						}
					});
				}
			}
			break;
			case CLOSED_LOGIN_FAILED:
			{
				// Log in failed...
				m_View.queueEvent(new Runnable() {
					public void run() {	
						m_Callback.call1("onLogInCompleted", "-2");
			    	}
				} );
			}
			break;
			case CLOSED:
			{
				// Success, Log out complete
				m_View.queueEvent(new Runnable() {
					public void run() {	
						m_Callback.call0("onLogOutCompleted");
			    	}
				} );
			}
			break;			
			// Any other state clears a pending permission request and sends nothing to the game.
			default:
			{
				if ( m_PendingPublishReauthorization ) 
				{
					Log.i("facebook", "I suspect we're getting the facebook permissions and they're refusing");
					m_PendingPublishReauthorization = false;
				}
			}
		}
	}

	/**
	 * Has to be called before any result is delivered, since every runnable posted to the GL
	 * thread calls m_Callback.
	 */
	public static void setHaxeCB(HaxeObject hxobj)
	{
		m_Callback = hxobj;
	}

	/**
	 * Logs the package name next to the Base64 SHA digest of each signing certificate; lookup or
	 * digest errors are only logged.
	 */
	public static void printPackageNameAndKey()
	{
		// Add code to print out the key hash
		try {
			PackageInfo info = m_Activity.getPackageManager().getPackageInfo(m_Context.getPackageName(), PackageManager.GET_SIGNATURES);

			// Facebook needs the SHA key, generate and print to logcat
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("facebook", "Navigate to Facebook, open appropriate app, click settings and add the hash below to the android platform.");
				Log.i("facebook", m_Context.getPackageName() + " " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("facebook", "ERROR " + e);
		} catch (NoSuchAlgorithmException e) {
			Log.i("facebook", "ERROR " + e);
		}
	}

	/**
	 * Needs an active session. Intersects the granted list with PERMISSIONS and compares sizes;
	 * for example, granted ["email", "publish_actions"] keeps one of one, so it returns true.
	 */
	public static boolean checkPremissions() 
	{	
		List<String> permissions = Session.getActiveSession().getPermissions();
		List<String> commonPermissions = new ArrayList<String>();
		
		commonPermissions.addAll(permissions);
		commonPermissions.retainAll(PERMISSIONS);
		
		if ( commonPermissions.size() == PERMISSIONS.size() )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * If the permission is already held, it answers onPermissionComplete(true) at once; otherwise
	 * the result comes later through sessionStateChanged.
	 */
	public static void requestPermissions()
	{
		if ( checkPremissions() == false )
		{
			try
			{
				// Set before the request so the state change that the request triggers sees the
				// flag.
				m_PendingPublishReauthorization = true;
				Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(m_Activity, PERMISSIONS));	
			}
			catch ( Exception e )
			{
				Log.e("facebook", "Error: "+ e.toString() );
			}
		}
		else
		{
			m_View.queueEvent(new Runnable() {
				public void run() {	
					m_Callback.call1("onPermissionComplete", true);
				}
			});
		}
	}
	
	
}
