/*
 * Connects a Haxe caller to an AppCoins in-app billing service and reports every result back as a
 * "::"-joined string through callbackToHaxe. setHaxeCB stores the callback, builds the
 * ServiceConnection and binds. onServiceConnected then sets m_Service, which every query and
 * purchase call dereferences. The bAsync guard (startAsync/endAsync) keeps two operations from
 * overlapping. A purchase takes the guard in requestPurchaseWithRequestCode and releases it in
 * processActivityResult, which also stores the product's token in m_aPurchasedItems and consumes
 * it when the request was a consumable one.
 */
package org.velritor.lime;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.migrator.BillingUtils;
import com.appcoins.migrator.Utils;
import com.appcoins.sdk.billing.WalletBinderUtil;
import com.appcoins.sdk.billing.helpers.AppCoinsPendingIntentCaller;
import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
	Interface to the AppCoins billing service, using in-app billing API version 3.
*/
public class CInAppPurchase {
	/* Static Field */
	public static final int API_NUMBER = 3;
	//
	public static Context m_Context;
	/**
	 * GL view whose queueEvent runs the Haxe callbacks on its renderer thread; the constructor
	 * must set it before any callback is sent.
	 */
	public static GLSurfaceView m_View;
	//
	private static Activity m_Activity;
	/**
	 * Set when the service connects and cleared on disconnect or destroy; every billing call here
	 * dereferences it, so nothing can reach the service before onServiceConnected has run.
	 */
	private static AppcoinsBilling m_Service;
	private static ServiceConnection m_ServiceConn;
	//
	private static boolean bAsync;
	//
	private static CInAppPurchase m_Instance;
	//
	private static HaxeObject m_Callback;
	/**
	 * Maps product ID to the purchase token recorded in processActivityResult; an entry is removed
	 * only when consumption returns 0. The constructor replaces the map, so stored tokens do not
	 * survive a new instance.
	 */
	private static HashMap<String, String> m_aPurchasedItems;

	/**
	 * Request codes given to the buy intent and returned to processActivityResult; CONSUMABLE_CODE
	 * marks a purchase that is consumed as soon as its result arrives.
	 */
	private static final int PURCHASE_CODE = 1001;
	private static final int CONSUMABLE_CODE = 1002;

	/* Constructor Function */
	public CInAppPurchase(Activity activity, Context context, GLSurfaceView view) {
		// All fields are static, so the activity, context and view from the most recent
		// constructor call are the ones every static method uses.
		CInAppPurchase.m_Instance = this;
		CInAppPurchase.m_Activity = activity;
		CInAppPurchase.m_Context = context;
		CInAppPurchase.m_View = view;
		CInAppPurchase.m_aPurchasedItems = new HashMap<String, String>();
	}

	/**
	 * The Haxe function is called on the GL thread through queueEvent, not on the caller's thread;
	 * setHaxeCB must have set m_Callback before the queued runnable runs.
	 */
	public static void callbackToHaxe(final String function, final Object value) {
		m_View.queueEvent(new Runnable() {
			public void run() {
				m_Callback.call1(function, value);
			}
		});
	}

	/**
	 * Consumes the stored token for itemID while holding the async guard. A missing token ends the
	 * guard and returns without calling the service. startAsync throws if another operation
	 * already holds the guard.
	 */
	private static void clearConsumableItem(String itemID) {
		startAsync();

		String token = m_aPurchasedItems.get(itemID); //get purchaseToken

		if (token == null || token == "") {
			Log.i("inapp", "itemID doesn't have a corresponding purchaseToken.");
			endAsync();
			return;
		}

		// The consumption result decides whether the token is dropped from the map.
		int response = clearConsumableItemWithToken(token);
		clearConsumableWithItemID(response, itemID);
		endAsync();
	}

	/**
	 * Returns the service's response code; if a RemoteException is caught, response keeps its
	 * initial value of 0.
	 */
	private static int clearConsumableItemWithToken(String token) {
		int response = 0;
		Log.i("inapp", "The token we are about to consume " + token);
		try {
			Log.e("inapp", "calling consume purchase");
			response = m_Service.consumePurchase(API_NUMBER, m_Activity.getPackageName(), token); //clear the item we just bought

		} catch (RemoteException e) {
			Log.e("inapp", e.toString());
		}

		return response;

	}

	/**
	 * Response 0 means the item was consumed, so its token is removed and will not be consumed
	 * again; any other code leaves the entry in place.
	 */
	private static void clearConsumableWithItemID(int response, String itemID) {
		if (response == 0)
		{
			Log.i("inapp","SUCCESS!");
			//token no longer needed since item consumed.
			m_aPurchasedItems.remove(itemID);
		}
							
		else
		{
			Log.i("inapp","ERROR");
		}								
	}


	/**
	 * Clears the flag set by startAsync; every exit from a guarded operation must reach this, or
	 * every later operation will throw.
	 */
	private static void endAsync(){
		bAsync = false;
	}

	/**
	 * Binds with BIND_AUTO_CREATE using the connection built in initServiceConn; a false return or
	 * a SecurityException is only logged and leaves m_Service null.
	 */
	public static void doBindService() {
		try {
			if( !WalletBinderUtil.bindService (m_Activity, getBindIntent(), getServiceConn(), Context.BIND_AUTO_CREATE) ) {
				//failure.
				Log.i("inapp", "Could not bind to the MarketBillingService.");
			}
		} catch (SecurityException e) {
			Log.i("inapp", "Security Exception.");
		}
	}

	public static Intent getBindIntent() {
		// The action comes from BillingUtils, so the intent selects the billing service by action
		// rather than by component.
		return new Intent( BillingUtils.getBillingServiceActionProxy() );
	}


	/**
	 * This method returns a list with all the elements specified by
	*extrasToGet
	 * @param extrasToGet - Extra information that we want to get from the json.
	 * @param nextPageToken - Page token for users with a large inventory
	 * @param toReturn - List already containing the paramaters we've already gotten.
	 * @return List with all the elements specified in the string extrasToGet
	 */
	public static String getListOfPurchaseData(String extrasToGet, String nextPageToken, ArrayList<String> toReturn) {
		
		// extrasToGet is a colon-separated list of JSON keys: "productId:purchaseToken" yields two
		// keys, so each purchase adds two entries in that order.
		String[] extrasToGetList = extrasToGet.split(":");
		List<String> extrasToGetArray = new ArrayList<String>(Arrays.asList(extrasToGetList));

		// A null list starts a fresh accumulator; a nested call passes the same list so it can
		// append to it.
		if(toReturn == null)
			toReturn = new ArrayList<String>();

		int response = 0;
		Bundle ownedPurchasesBundle = new Bundle();
		try {
			// A null nextPageToken asks for the first page of purchases.
			ownedPurchasesBundle = m_Service.getPurchases(API_NUMBER, m_Activity.getPackageName(), "inapp", nextPageToken); //the bundle of data to go off of
		} catch (RemoteException e) {
			Log.i("inapp", e.toString());
			return "";
		}
		
		// A bundle with no RESPONSE_CODE counts as 0 and is treated as success.
		response = getResponseCodeFromBundle(ownedPurchasesBundle);
		printReponseCode(response);

		if( response != 0 ) { //If there was an error.
			return "";
		}

		Log.i("inapp", ownedPurchasesBundle + "");
		if(response != 0) { //If the response fails, it should bail out dropping out of the if below and return "".
			return "";
		}

		// INAPP_PURCHASE_DATA_LIST holds one JSON string per purchase; INAPP_CONTINUATION_TOKEN is
		// non-null when more pages remain.
		ArrayList<String> ownedProducts = ownedPurchasesBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		String continuationToken = ownedPurchasesBundle.getString("INAPP_CONTINUATION_TOKEN");
		
		//Parse the output here, concatenate onto list from function arguments.
		for(int i = 0; i < ownedProducts.size(); i++){
			String currentData = ownedProducts.get(i);
			
			try {
				JSONObject currentPurchaseRecord = new JSONObject(currentData);
				for (int j = 0; j < extrasToGetArray.size(); j++) {
					// getString throws JSONException for an absent key, which drops the whole
					// result and returns an empty string.
					toReturn.add(currentPurchaseRecord.getString(extrasToGetArray.get(j)));
				}
				
				if (continuationToken != null) {
					getListOfPurchaseData(extrasToGet, continuationToken, toReturn);
					return "";
				}
			} catch( JSONException e ) {
				Log.i("inapp", e.toString());
				return "";
			}
		}

		// Values alternate by requested key for each purchase: with keys productId:purchaseToken
		// and two purchases the result is "a::t1::b::t2".
		return implodeArray(toReturn, "::");
	}

	/**
	 * Reads the owned product IDs synchronously and sends them to Haxe as a "::"-joined list,
	 * which is empty on any failure.
	 */
	public static void getOwnedProductIDS() {
		startAsync();

		String idData = getListOfPurchaseData("productId", null, null);

		endAsync();

		callbackToHaxe("onCompletedOwnedProductIDS", idData);
	}

	public static void getProductData(String skuIds) {
		startAsync();

		Bundle detailedProductData = new Bundle();
		Bundle bundleProductData = new Bundle();

		// skuIds uses "::" as its separator, the same format that is sent back to Haxe.
		ArrayList<String> listOfSkuIds = new ArrayList<String>(Arrays.asList(skuIds.split("::")));
		bundleProductData.putStringArrayList("ITEM_ID_LIST", listOfSkuIds); //ITEM_ID_LIST is the bundle key the billing service expects

		try {
			//API: getSkuDetails(int apiVersion, String packageName, String itemType, Bundle skusBundle)
			//Bundle includes keys "RESPONSE_CODE", and "DETAILS_LIST". DETAILS_LIST maps to an ArrayList of JSON Strings.
			detailedProductData = m_Service.getSkuDetails(API_NUMBER, m_Activity.getPackageName(), "inapp", bundleProductData);
		} catch (RemoteException e) {
			// A failure still reports an empty string, so the Haxe callback fires in every case.
			Log.i("inapp", e.toString());
			endAsync();
			callbackToHaxe("onCompletedProductDataCB", "");
			return;
		}
	
		String data = getProductDataFromBundle(detailedProductData);
		endAsync();
		callbackToHaxe("onCompletedProductDataCB", data);
	}

	/**
	 * Flattens DETAILS_LIST into five fields per product in a fixed order: productId, type, price,
	 * title, description. Two SKUs therefore give ten "::"-separated fields.
	 */
	public static String getProductDataFromBundle(Bundle data) {
		
		if (data == null) {
			Log.i("inapp", "something could have gone wrong and our data returned is null");
			return "";
		}

		if (data.containsKey("ITEM_ID_LIST") == true) {
			Log.i("inapp", "getSkuDetails() returned a bundle with neither an error nor a detail list.");
			return "";
		}

		int response = getResponseCodeFromBundle(data);
		printReponseCode(response);

		if( response != 0 ) { //If there was an error.
			return "";
		}
		
		ArrayList<String> skuData = new ArrayList<String>();
		if (response == 0) {
			ArrayList<String> skuJsonStrings = data.getStringArrayList("DETAILS_LIST");
			Log.i("inapp", skuJsonStrings + "");
			Iterator<String> it = skuJsonStrings.iterator();

			while( it.hasNext() ) {
				String theJson = it.next();
				try {
					// All five reads happen before any add, so a record with invalid JSON or a
					// missing field is skipped whole and the five-field stride holds for the rest.
					JSONObject object = new JSONObject(theJson);
					//let's get those 5 items
					String sku = (String)object.get("productId");
					String productType = (String)object.get("type");
					String price = (String)object.get("price");
					String title = (String)object.get("title");
					String description = (String)object.get("description");

					//add these bits to our array list.	
					skuData.add(sku);
					skuData.add(productType);
					skuData.add(price);
					skuData.add(title);
					skuData.add(description);

				} catch(JSONException e) {
					Log.i("inapp", e.toString());
				}
			}
		}

		return implodeArray(skuData, "::");
	}

	/**
	 * Accepts RESPONSE_CODE stored as an Integer or a Long; a missing value means 0 and any other
	 * type becomes -1, which callers treat as an error. A Long is narrowed by cast.
	 */
	private static int getResponseCodeFromBundle(Bundle response) {
		Object responseCode = response.get("RESPONSE_CODE");
		int toReturn = 0;

		if (responseCode == null) {
			toReturn = 0;
		} else if (responseCode instanceof Integer) {
			toReturn = ((Integer) responseCode).intValue();
		} else if (responseCode instanceof Long) {
			toReturn = (int) ((Long) responseCode).longValue();
		} else {
			Log.i("inapp", "Unkown response code, returning -1");
			toReturn = -1;
		}

		return toReturn;
	}


	public static ServiceConnection getServiceConn() {
		return m_ServiceConn;
	}


	/**
	 * Puts glue only between elements: an empty list gives "" and a single element comes back
	 * unchanged.
	 */
	public static String implodeArray(ArrayList<String> localList, String glue) {

		String imploded = "";
		
		if (localList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(localList.get(0));

			for (int i = 1; i < localList.size(); i++) {
			    sb.append(glue);
			    sb.append(localList.get(i));
			}

			imploded = sb.toString();
		}

		return imploded;
	}

	/**
	 * Builds the connection before calling doBindService, which reads it through getServiceConn;
	 * each call replaces the connection and binds again.
	 */
	public static void initServiceConn() {
		m_ServiceConn = new ServiceConnection() {
			public void onServiceConnected( ComponentName name, IBinder service ) {
				Log.i("inapp", "onServiceConnected" );
				// asInterface turns the raw binder into the billing interface that every query
				// uses.
				m_Service = AppcoinsBillingStubHelper.Stub.asInterface( service );
			}

			public void onServiceDisconnected( ComponentName name ) {
				Log.i("inapp", "Could not monitor our inapp ServiceConnection." );
				m_Service = null;
			}
		};
		doBindService();
	}

	/**
	 * Used only for logging; codes that are not listed, such as the -1 from
	 * getResponseCodeFromBundle, log nothing.
	 */
	private static void printReponseCode(int responseCode) {
		switch(responseCode) {
			
			case 0: //BillingResponseCode.RESULT_OK
				Log.i("inapp", "BillingResponseCode.RESULT_OK");
				break;

			case 1: //BillingResponseCode.RESULT_USER_CANCELED:
				Log.i("inapp", "BillingResponseCode.RESULT_USER_CANCELED");
				break;

			case 3: //BillingResponseCode.BILLING_UNAVAILABLE:
				Log.i("inapp", "BillingResponseCode.BILLING_UNAVAILABLE");
				break;

			case 4: //BillingResponseCode.ITEM_UNAVAILABLE:
				Log.i("inapp", "BillingResponseCode.ITEM_UNAVAILABLE");
				break;

			case 5: //BillingResponseCode.DEVELOPER_ERROR
				Log.i("inapp", "BillingResponseCode.DEVELOPER_ERROR");
				
				break;

			case 6: //BillingResponseCode.API_ERROR
				Log.i("inapp", "BillingResponseCode.API_ERROR");
				break;

			case 7: //BillingResponseCode.ITEM_ALREADY_OWNED
				Log.i("inapp", "BillingResponseCode.ITEM_ALREADY_OWNED");
				break;

			case 8: //BillingResponseCode.ITEM_NOT_OWNED
				Log.i("inapp", "BillingResponseCode.ITEM_NOT_OWNED");
				break;

			default:

		}
	}

	/**
	 * Acts only on the two purchase request codes; any other activity result is ignored.
	 */
	public static void processActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("inapp", "calling processActivityResult");

		if (CInAppPurchase.PURCHASE_CODE == requestCode || CInAppPurchase.CONSUMABLE_CODE == requestCode) {
			int response = 0;
			String purchaseData = "";
			String purchaseDataSignature = "";
			String productID = "";
			String purchaseToken = "";

			// A cancelled dialog or missing data leaves productID and purchaseToken empty, which
			// leads to the failure callback below.
			if(data == null || resultCode != Activity.RESULT_OK){
				
			} else {
				response = data.getIntExtra("RESPONSE_CODE", 0);
				purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				purchaseDataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				try {
					JSONObject jsonData = new JSONObject(purchaseData);
					productID = jsonData.getString("productId");
					purchaseToken = jsonData.getString("purchaseToken");

					// Storing the token here is what lets clearConsumableItem find it for a
					// consumable.
					CInAppPurchase.m_aPurchasedItems.put(productID, purchaseToken);

				} catch (JSONException e) {
					Log.e("JSON", e.toString());
				}
			}

			// Releases the guard that requestPurchaseWithRequestCode left set while the dialog was
			// open. It must run before clearConsumableItem, whose startAsync would otherwise
			// throw.
			endAsync();

			if (CInAppPurchase.CONSUMABLE_CODE == requestCode) {
				// A consumable is consumed before Haxe is told; the success message still carries
				// its token.
				clearConsumableItem(productID);
			}
			Log.i("inapp", "purchase sku: " + productID + "::" + purchaseToken);
			if (productID != null && purchaseToken != null && productID != "" && purchaseToken != "") {
				// Success is reported as "productId::purchaseToken".
				callbackToHaxe("onCompletedPurchase", productID + "::" + purchaseToken);
			} else {
				callbackToHaxe("onFailurePurchase", "User clicked off purchase dialog.");
			}
		}
	}

	/**
	 * Consumes any copy of sku the user already owns, then starts a purchase marked
	 * CONSUMABLE_CODE. The guard is released before the purchase call because that call takes it
	 * again.
	 */
	public static void requestConsumablePurchase(String sku) {
		Log.i("inapp", "test1");
		startAsync();
		//first retrieve data to test if we own item
		String ownedItemsPairs = getListOfPurchaseData("productId:purchaseToken", null, null);
		Log.i("inapp", "test2");
		if (ownedItemsPairs != "") {
			String[] itemsProductInfo = ownedItemsPairs.split("::");

			List<String> itemsProductArray = new ArrayList<String>(Arrays.asList(itemsProductInfo));
			Log.i("inapp", "test3");
			// The list alternates ID and token, so stepping by two pairs them; only the first
			// match is consumed.
			for (int i = 0; i < itemsProductArray.size(); i+=2) {
				String currProdID = itemsProductArray.get(i+0);
				String currProdToken = itemsProductArray.get(i+1);

				if( currProdID.equals(sku) ) {
					clearConsumableItemWithToken(currProdToken);
					break;
				}
			}
		}

		Log.i("inapp", "test4");
		endAsync();
		Log.i("inapp", "test5");

		//now that we've cashed out all previous purchases.
		requestPurchaseWithRequestCode(sku, CInAppPurchase.CONSUMABLE_CODE);
	}

	public static void requestManagedPurchase(String sku) {
		requestPurchaseWithRequestCode(sku, CInAppPurchase.PURCHASE_CODE);
	}

	/**
	 * Takes the guard and, on success, leaves it set until processActivityResult releases it; each
	 * failure path releases it and reports onFailurePurchase.
	 */
	private static void requestPurchaseWithRequestCode(String sku, int requestCode) {
		Log.e("inapp", "requestPurchaseWithRequestCode");
		startAsync();
		Bundle bundle = new Bundle();
		int response = 0;

		try {
			bundle = m_Service.getBuyIntent(API_NUMBER, m_Activity.getPackageName(), sku, "inapp", BillingUtils.buildIntentPayload(""));
			Utils.addEventPurchaseIntent(m_Activity.getPackageName(), sku);
		} catch (RemoteException e) {
			Log.e("RemoteException", e.toString());
			endAsync();
			callbackToHaxe("onFailurePurchase", "RemoteException" + e.toString());
			return;
		}

		response = getResponseCodeFromBundle(bundle);
		printReponseCode(response);

		if( response != 0 ) { //If there was an error.
			endAsync();
			callbackToHaxe("onFailurePurchase", "requestPurchaseWithRequestCode failed: BillingResponceCode had bad response.");
			return;
		}

		// BUY_INTENT holds the PendingIntent that opens the purchase dialog; its result comes back
		// to the activity with requestCode.
		PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");

		//now let's open the purchase dialog
		try {
			AppCoinsPendingIntentCaller.startPendingAppCoinsIntent(m_Activity, pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("SendIntentException", e.toString());
			endAsync();
			callbackToHaxe("onFailurePurchase", "SendIntentException" + e.toString());
		}
	}

	/**
	 * Entry point for Haxe. It must run after the constructor, because binding uses m_Activity,
	 * and before any query, because queries need the connected service.
	 */
	public static void setHaxeCB(HaxeObject cb) {
		m_Callback = cb;
		CInAppPurchase.initServiceConn();
	}

	/**
	 * Guard against reentry: starting a second operation while one is pending throws
	 * IllegalStateException, so two operations never overlap.
	 */
	private static void startAsync(){
		if (bAsync) throw new IllegalStateException("async in progress");
		bAsync = true;
	}

	/* Destructor Function */
	public void destroy() {
		// Unbinds only when a connection exists; both fields are then cleared, so later calls find
		// no service.
		if (m_ServiceConn != null)
			BillingUtils.unbindServiceProxyWallet(m_Activity, m_ServiceConn);
		m_ServiceConn = null;
		m_Service = null;
	}
}
