/*
 * Bridges Amazon's in-app purchasing service to Haxe code running on a GL surface. Static entry
 * points start requests on PurchasingService, and the answers come back later through the
 * PurchasingListener methods of the registered instance. Those methods format results as
 * '::'-separated strings and post them to the Haxe callback object on the GL thread. All state is
 * static, so the constructor and setHaxeCB must both have run before any request is made.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CInAppPurchaseAmazon2 implements PurchasingListener{
	/**
	 * Static so the static request methods and the listener instance share them; callbackToHaxe
	 * reads m_View and m_Callback on every report.
	 */
	public static HaxeObject m_Callback;
	public static Context m_Context;
	public static Activity m_Activity;
	public static GLSurfaceView m_View;
	
	public static void setHaxeCB( HaxeObject in_CallbackRef )
	{
		m_Callback = in_CallbackRef;
	}
	
	public static void callbackToHaxe(final String function, final Object val) 
	{
		// The call into Haxe is queued onto the GLSurfaceView's rendering thread rather than made
		// on whatever thread delivered the response.
		m_View.queueEvent(new Runnable()
		{
			public void run() 
			{
				m_Callback.call1(function, val);
			}
		});
	}
	
	public CInAppPurchaseAmazon2( Activity in_Activity, Context in_Context, GLSurfaceView in_View )
	{
		m_Activity = in_Activity;
		m_Context = in_Context;
		m_View = in_View;
		
		// Registration routes every later PurchasingService response to the listener methods of
		// this instance.
		PurchasingService.registerListener(m_Context, this);
	}
	
	public static void destroy() {}
	
	public static void queryUserId() {
		PurchasingService.getUserData();
	}
	
	/**
	 * Puts the glue only between items, e.g. ["a","b","c"] with "::" gives "a::b::c"; an empty
	 * list gives an empty string.
	 */
	public static String implodeArray(ArrayList<String> inputArray, String glueString) 
	{
	    String output = "";
	    if (inputArray.size() > 0) {
	        StringBuilder sb = new StringBuilder();
	        sb.append(inputArray.get(0));
	        for (int i=1; i<inputArray.size(); i++) {
	            sb.append(glueString);
	            sb.append(inputArray.get(i));
	        }
	        output = sb.toString();
	    }
	    return output;
	}
	  
	public static void getProductData( String skudata ) 
	{
		// Input is '::'-separated SKUs, e.g. "gold::gems" becomes {gold, gems}; the set drops
		// duplicates.
		Set<String> productSkus = new HashSet<String>(Arrays.asList( skudata.split("::") ) );
		PurchasingService.getProductData(productSkus);
	}
	
	public void onProductDataResponse(ProductDataResponse response) 
	{
		Log.i("inapp", "onProductDataResponse() START");
		
		ArrayList<String> results = new ArrayList<String>();
    	 ProductDataResponse.RequestStatus status = response.getRequestStatus();
    	 switch (status) 
    	 {
    		 case SUCCESSFUL:
    		 {
    			 final Map<String, Product> productData = response.getProductData();
    			 
    			 for (String key : productData.keySet()) 
    			 {
    				 Product product = productData.get(key);

    				 // Each product adds five fields and products are joined with the same '::',
    				 // so the receiver must regroup the flat result in fives: sku, type, price,
    				 // title, description. Order follows the map, not the request.
    				 results.add( product.getSku().toString() + "::" + product.getProductType().toString() + "::" + product.getPrice().toString() + "::" + product.getTitle().toString() + "::" + product.getDescription().toString() );
    			 }
    			 
    			 String dataConcat = implodeArray( results, "::" );
    			 
    			 Log.i("inapp", "onProductDataResponse() END");
    			 
    			 callbackToHaxe("onCompletedProductDataCB", dataConcat);
    			 
    			 break;
    		 }
    		 case NOT_SUPPORTED:
    		 {
    			 // Unsupported and failed requests both report an empty string, the same as
    			 // success with no products.
    			 callbackToHaxe("onCompletedProductDataCB", "");
    			 break;
    		 }
    		 case FAILED:
    		 {
    			 callbackToHaxe("onCompletedProductDataCB", "");
    			 break;
    		 }
    	}
	}
	
	public static void requestPurchase( String SKU )
	{
		PurchasingService.purchase( SKU );
	}
	
	public void onPurchaseResponse(final PurchaseResponse response) 
	{
	    String receiptId = "";
	    String productSKU = "";
	    
	    switch(response.getRequestStatus()) 
	    {
		    case SUCCESSFUL:
		    	
		        // The success payload is "sku::receiptId"; completePurchase later takes that
		        // receipt ID.
		        productSKU = response.getReceipt().getSku();
		        receiptId = response.getReceipt().getReceiptId();
		        callbackToHaxe("onCompletedPurchase", productSKU + "::" + receiptId);
		        break;
		        
		    case ALREADY_PURCHASED:
	    	{
		        callbackToHaxe("onFailurePurchase", "Product already purchased");
		        break;
		    }
	        case INVALID_SKU:
	        {
	        	callbackToHaxe("onFailurePurchase", "Invalid SKU");
	        	break;
	        }
	        case FAILED:
	        {
	        	callbackToHaxe("onFailurePurchase", "Unknown error failed");
	        	break;
	        }
	        case NOT_SUPPORTED:
	    	{
	    		callbackToHaxe("onFailurePurchase", "Not supported");
	    		break;
	    	}
		    // Any other status reports completion with empty SKU and receipt, so Haxe receives
		    // just "::".
		    default:
		        callbackToHaxe("onCompletedPurchase", productSKU + "::" + receiptId);
		        break;
	    }
	}
	
	public void onUserDataResponse(final UserDataResponse response) 
	{
		// User data is only logged; nothing is passed to Haxe.
		Log.v("inapp", response.getUserData().getUserId());
	}

	public static void getOwnedProductIDS(  ) 
	{
		// Passing true asks for purchase history from the start rather than only changes since the
		// previous query; further pages are requested in onPurchaseUpdatesResponse.
		PurchasingService.getPurchaseUpdates(true);
	  }
	
	public static void completePurchase( final String in_InAppPurchaseID )
	{
		// Expects the receipt ID from an onCompletedPurchase payload, not the SKU.
		PurchasingService.notifyFulfillment( in_InAppPurchaseID , FulfillmentResult.FULFILLED);
	}

	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) 
	{
		Log.i("inapp", "PURCHASE " + response.toString() );
		
		ArrayList<String> results = new ArrayList<String>();
		
    	final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
    	switch(status) 
    	{
    		case SUCCESSFUL:
    		{
    			for (Receipt receipt : response.getReceipts()) 
    			{
    				String productSku = receipt.getSku();
    				String receiptId = receipt.getReceiptId();
    				
    				final ProductType type = receipt.getProductType();
    				// Only entitlement SKUs are reported as owned; receipts of other product types
    				// add nothing.
    				if ( type  == ProductType.ENTITLED )
    				{
    					results.add( productSku );
    				}
    				else if ( type == ProductType.CONSUMABLE )
    				{
    					// Consumables are not reported as owned; mark them unavailable
    					PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.UNAVAILABLE);
    				}
    			}
    		}
    		// SUCCESSFUL has no break and continues here, so a successful page either requests the
    		// next page or sends the joined SKUs, e.g. "levelpack1::noads".
    		default:
    		{
    			if (response.hasMore()) 
    			{
    				// false continues from where the previous page ended; that page arrives as a
    				// new call of this method.
    				PurchasingService.getPurchaseUpdates(false);
    			} 
    			else 
    			{
    				callbackToHaxe("onCompletedOwnedProductIDS", implodeArray( results, "::" ));
    			}
    			break;
    		}
    		case FAILED:
    		{
    			callbackToHaxe("onCompletedOwnedProductIDS", "");
    			break;
    		}
    		case NOT_SUPPORTED:
    		{
    			callbackToHaxe("onCompletedOwnedProductIDS", "");
    			break;
    		}
    	}
	}
}
