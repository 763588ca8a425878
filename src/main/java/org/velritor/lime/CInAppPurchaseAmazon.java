/*
 * Connects Haxe to the Amazon PurchasingManager API. Static methods start asynchronous requests,
 * and the SDK delivers the answers to this observer, which the constructor registers. Each
 * callback flattens its answer into a "::"-joined string and sends it through callbackToHaxe,
 * queued on the GL view's thread. Owned-product queries request each further page in turn and
 * report from the response that has no more pages.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
	Interface to the Amazon in-app purchasing API.
*/
public class CInAppPurchaseAmazon extends PurchasingObserver{
	/* Static Field */
	//
	public static Context m_Context;
	public static GLSurfaceView m_View;
	private static Activity m_Activity;

	/**
	 * Must be set through setHaxeCB before any response arrives, because every queued callback
	 * calls it.
	 */
	public static HaxeObject m_Callback;


	/* Constructor Function */
	public CInAppPurchaseAmazon(Activity activity, Context context, GLSurfaceView view) {
		super(activity);

		CInAppPurchaseAmazon.m_Activity = activity;
		CInAppPurchaseAmazon.m_Context = context;
		CInAppPurchaseAmazon.m_View = view;

		// Registering here sends all later SDK responses to this instance's callbacks.
		PurchasingManager.registerObserver(this);
	}

	/*/
	 * CALLBACK functions
	**/
	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		trace("inapp", response.getUserId());
	}

	/**
	 * Unavailable SKUs are only logged, then execution falls into SUCCESSFUL, so available items
	 * are still sent with five fields each: sku, type, price, title, description. SUCCESSFUL falls
	 * into default, which sends the list; FAILED sends an empty string.
	 */
	@Override
		//Send product data to haxe
	public void onItemDataResponse(ItemDataResponse response) {
		ArrayList<String> skuData = new ArrayList<String>();
		switch(response.getItemDataRequestStatus() ) {
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				final Set<String> unavailableSkus = response.getUnavailableSkus();
				for ( final String sku : unavailableSkus ) {
					trace("inapp", "Unavailable SKU:" + sku );
				}
			case SUCCESSFUL:
				final Map<String, Item> items = response.getItemData();
				for ( final String sku : items.keySet() ) {
					final Item item = items.get(sku);
					skuData.add(item.getSku().toString());
					skuData.add(item.getItemType().toString());
					skuData.add(item.getPrice().toString());
					skuData.add(item.getTitle().toString());
					skuData.add( item.getDescription().toString());
				}
			default:
				callbackToHaxe("onCompletedProductDataCB", implodeArray(skuData, "::"));
				break;
			case FAILED:
				callbackToHaxe("onCompletedProductDataCB", "");
		}
	}

	/**
	 * Only SUCCESSFUL fills in the SKU and token from the receipt before falling into default,
	 * which reports "sku::token". The three named failures report onFailurePurchase instead.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		String productID = "";
		String receiptId = "";

		switch( response.getPurchaseRequestStatus() ) {
			case ALREADY_ENTITLED:
				callbackToHaxe("onFailurePurchase", "Product already purchased");
				break;
			case FAILED:
				callbackToHaxe("onFailurePurchase", "Unknown error failed");
				break;
			case INVALID_SKU:
				callbackToHaxe("onFailurePurchase", "Invalid SKU");
				break;
			case SUCCESSFUL:
				productID = response.getReceipt().getSku();
				receiptId = response.getReceipt().getPurchaseToken();
			default:
				callbackToHaxe("onCompletedPurchase", productID + "::" + receiptId);
				break;
		}
	}

	/**
	 * SUCCESSFUL collects the receipt SKUs and falls into default. If more pages exist, a new
	 * request starts at the returned offset and this response sends nothing; otherwise the list is
	 * sent. FAILED sends an empty string.
	 */
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		ArrayList<String> ownedData = new ArrayList<String>();
		switch (response.getPurchaseUpdatesRequestStatus()) {
			case SUCCESSFUL:
				for (final Receipt receipt : response.getReceipts() ) {
					final String sku = receipt.getSku();
					ownedData.add(sku);
				}

			default:
				if( response.isMore() ) {
					// has next page
					PurchasingManager.initiatePurchaseUpdatesRequest(response.getOffset());
				} else {
					callbackToHaxe("onCompletedOwnedProductIDS", implodeArray(ownedData, "::"));
				}
				break;
			case FAILED:
				callbackToHaxe("onCompletedOwnedProductIDS", "");
				break;


		}
	}

	@Override
	public void onSdkAvailable(boolean isSandbox) {
		trace("inapp", "sandbox mode: " + isSandbox);
	}
	//END CALLBACK FUNCTIONS ***************

	/**
	 * HELPER FUNCTIONS
	 *
	**/

	public static void callbackToHaxe(final String function, final Object value) {
		m_View.queueEvent(new Runnable() {
			public void run() {
				m_Callback.call1(function, value);
			}
		});
	}

	/* Destructor Function */
	public static void destroy() {

	}

	/**
	 * Starts from the first page; results arrive in onPurchaseUpdatesResponse.
	 */
	public static void getOwnedProductIDS() {
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}

	public static void getProductData(String skuIds) {
		ArrayList<String> listOfSkuIds = new ArrayList<String>(Arrays.asList(skuIds.split("::")));
		// The set drops duplicate SKUs before the request; results arrive in onItemDataResponse.
		Set<String> setOfSku = new HashSet<String>(listOfSkuIds);

		PurchasingManager.initiateItemDataRequest( setOfSku );
	}

	/**
	 * Puts glue only between elements; an empty list gives "".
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

	public static void queryUserId() {
		PurchasingManager.initiateGetUserIdRequest();
	}

	public static void requestPurchase(String sku) {
		// The result arrives in onPurchaseResponse.
		PurchasingManager.initiatePurchaseRequest(sku);
	}

	public static void setHaxeCB(HaxeObject cb) {
		m_Callback = cb;
	}

	public static void trace(String tag, String trace ){
		// Logs at verbose level under the given tag.
		Log.v(tag, trace);
	}
}
