/*
 * Creates and holds the store-specific in-app purchase helpers, each built on request from the
 * game with the activity, context and view from the extension base. Activity results go only to
 * the first helper, and onDestroy tears down each helper that was created.
 */
package org.velritor.lime;

import android.content.Intent;
import android.util.Log;

import org.velritor.extension.Extension;

class CInAppExtension extends Extension
{
	static CInAppPurchase m_mAppPurchase;
    static CInAppPurchaseAmazon m_mAppPurchaseAmazon;
    static CInAppPurchaseAmazon2 m_mAppPurchaseAmazon2;

	public static void createInApp()
    {
        m_mAppPurchase = new CInAppPurchase( mainActivity, mainContext, mainView );
	}
    
    public static void createInAppAmazon()
    {
        m_mAppPurchaseAmazon = new CInAppPurchaseAmazon(mainActivity, mainContext, mainView);
    }
    public static void createInAppAmazon_2()
    {
        Log.i("inapp", "createInAppAmazon_2");
        m_mAppPurchaseAmazon2 = new CInAppPurchaseAmazon2(mainActivity, mainContext, mainView);
    }

	/**
	 * Calls the static result handler only after createInApp has run, and returns true either way.
	 */
	public boolean onActivityResult (int requestCode, int resultCode, Intent data)
	{
		if( m_mAppPurchase != null )
			CInAppPurchase.processActivityResult(requestCode, resultCode, data);	
		return true;
	}

    @Override
    public void onDestroy() {
        // The null checks skip helpers that were never created.
        if( m_mAppPurchase != null )
            m_mAppPurchase.destroy();
        
        if( m_mAppPurchaseAmazon != null )
            CInAppPurchaseAmazon.destroy();
        
        if( m_mAppPurchaseAmazon2 != null )
            CInAppPurchaseAmazon2.destroy();
        
    }
	
}
