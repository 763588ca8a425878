/*
 * Creates the Facebook integration helper when the extension is built, using the activity, context
 * and view inherited from Extension, and passes activity results to it.
 */
package org.velritor.lime;

import android.content.Intent;
import android.util.Log;

import org.velritor.extension.Extension;

class CFacebookExtension extends Extension
{
	CFacebookIntegration m_mFacebook;

	CFacebookExtension ()
	{
		Log.i("facebook", "onCreate");
		m_mFacebook = new CFacebookIntegration( mainActivity, mainContext, mainView );
	}
	
	public boolean onActivityResult (int requestCode, int resultCode, Intent data)
	{
		if( m_mFacebook != null )
			m_mFacebook.processActivityResult(requestCode, resultCode, data);	
		return true;
	}

	
}
