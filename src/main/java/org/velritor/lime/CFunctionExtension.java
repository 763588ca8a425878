/*
 * Static helpers the game calls through the extension base class. They show a long toast on the UI
 * thread, log a file's byte length, and log the Base64 SHA hash of each signing certificate of a
 * fixed package.
 */
package org.velritor.lime;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

import org.velritor.extension.Extension;

class CFunctionExtension extends Extension
{

	static public void nativeMessage (final String szMessage)
	{
		// A toast has to be shown from the UI thread, so the call is posted there.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mainContext,szMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Opens the file read-only just to read its length; any failure, such as a missing file, is
	 * logged, not thrown.
	 */
	static public void getFilePath( String szFile )
	{
		Log.i("NativeFunction","function called");
		try {
			RandomAccessFile raf = new RandomAccessFile(szFile, "r");
			long length = raf.length();
			raf.close();

			Log.i("NativeFunctions","length: "+length);
		}
		catch( Exception e )
		{
			Log.e("NAtiveFunction",e.toString());
		}
	}
	
	static public void printHashKey()
	{
		try 
		{
			PackageInfo info;
			info = mainActivity.getPackageManager().getPackageInfo("com.inertiasoftware.sudokupuzzlechallenge", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) 
			{
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
						
		} 
		catch (Exception e) 
		{
			
		}
	}
}
