/*
 * Tests the bridge to Amazon's first purchasing SDK, whose PurchasingManager answers the
 * registered observer on the main looper, so each check runs after calls() or logged() has idled
 * it. Setup puts only the entitled sword in the catalogue.
 */
package org.velritor.lime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.venezia.command.Appstore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CInAppPurchaseAmazonTest extends HostTest
{
	@Before
	public void registerObserver ()
	{
		Appstore.addItem("sword", "ENTITLED", "4.99", "Sword", "A sharp sword");
		CInAppExtension.createInAppAmazon();
		CInAppPurchaseAmazon.setHaxeCB(m_Haxe);
	}

	@Test
	public void sdkAvailableAndUserIdAreLogged ()
	{
		CInAppPurchaseAmazon.queryUserId();
		assertTrue(logged("inapp", "sandbox mode: true"));
		assertTrue(logged("inapp", Appstore.userId));
	}

	@Test
	public void productDataLogsTheUnavailableSkus ()
	{
		// Shield is missing from the catalogue, so the answer is SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
		// sword reaches Haxe and shield is only logged.
		CInAppPurchaseAmazon.getProductData("sword::shield");
		assertEquals(Arrays.asList("onCompletedProductDataCB(sword::ENTITLED::4.99::Sword::A sharp sword)"), calls());
		assertTrue(logged("inapp", "Unavailable SKU:shield"));
	}

	@Test
	public void purchaseUnpaidPaidOwnedAndInvalid ()
	{
		// The order is unpaid FAILED, then paid receipt-1, then already owned, then an unknown
		// sku.
		CInAppPurchaseAmazon.requestPurchase("sword");
		Appstore.setPaid(true);
		CInAppPurchaseAmazon.requestPurchase("sword");
		CInAppPurchaseAmazon.requestPurchase("sword");
		CInAppPurchaseAmazon.requestPurchase("shield");
		assertEquals(Arrays.asList("onFailurePurchase(Unknown error failed)", "onCompletedPurchase(sword::receipt-1)",
			"onFailurePurchase(Product already purchased)", "onFailurePurchase(Invalid SKU)"), calls());
	}

	@Test
	public void ownedProductIds ()
	{
		Appstore.setPaid(true);
		Appstore.purchase("sword");
		CInAppPurchaseAmazon.getOwnedProductIDS();
		assertEquals(Arrays.asList("onCompletedOwnedProductIDS(sword)"), calls());
	}
}
