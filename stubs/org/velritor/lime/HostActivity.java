// Stand-in for the game engine, which can't be had here.
package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.velritor.extension.Extension;

import java.util.Arrays;
import java.util.List;

/**
 * The engine's activity: sets the Extension statics, creates the extensions and
 * forwards activity results and onDestroy to each of them. Its GL view runs queued events on the
 * main looper, as there is no GL thread here.
 */
public class HostActivity extends Activity
{
	private List<Extension> m_Extensions;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Extension.mainActivity = this;
		Extension.mainContext = this;
		Extension.mainView = new GLSurfaceView(this) {
			@Override
			public void queueEvent (Runnable event)
			{
				new Handler(Looper.getMainLooper()).post(event);
			}
		};
		m_Extensions = Arrays.asList(new CFacebookExtension(), new CInAppExtension(), new CFunctionExtension());
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		for (Extension extension : m_Extensions)
			extension.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy ()
	{
		for (Extension extension : m_Extensions)
			extension.onDestroy();
		super.onDestroy();
	}
}
