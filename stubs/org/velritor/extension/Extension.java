// Stand-in for the game engine, which can't be had here.
package org.velritor.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

/**
 * The base of every extension: the engine sets these statics before it creates any extension, then
 * forwards activity results and the end of the activity to each one.
 */
public class Extension
{
	public static Activity mainActivity;

	public static Context mainContext;

	public static GLSurfaceView mainView;

	public boolean onActivityResult (int requestCode, int resultCode, Intent data)
	{
		return true;
	}

	public void onDestroy ()
	{
	}
}
