/*
 * Tests the bridge to Amazon's second purchasing SDK, which reaches Appstore through commands.
 * Before each test the catalogue holds an entitled sword and a consumable potion, the v2
 * purchasing is created and its Haxe callbacks go to m_Haxe, and calls() then lists them in order.
 * Purchases fail until setPaid(true), and receipt ids count up from receipt-1 because HostTest
 * resets Appstore first.
 */
package org.velritor.lime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.sdk.store.PendingReceiptStore;
import com.amazon.venezia.command.Appstore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CInAppPurchaseAmazon2Test extends HostTest
{
	/**
	 * Runs after HostTest.startHost, whose Appstore.reset would otherwise wipe these items.
	 */
	@Before
	public void registerListener ()
	{
		Appstore.addItem("sword", "ENTITLED", "4.99", "Sword", "A sharp sword");
		Appstore.addItem("potion", "CONSUMABLE", "0.99", "Potion", "Heals");
		CInAppExtension.createInAppAmazon_2();
		CInAppPurchaseAmazon2.setHaxeCB(m_Haxe);
	}

	@Test
	public void productDataOfTheKnownSkus ()
	{
		CInAppPurchaseAmazon2.getProductData("sword::shield");
		assertEquals(Arrays.asList("onCompletedProductDataCB(sword::ENTITLED::4.99::Sword::A sharp sword)"), calls());
	}

	@Test
	public void purchaseUnpaidPaidOwnedAndInvalid ()
	{
		// Unpaid, Appstore answers FAILED; once paid, the sword gets receipt-1, a second sword is
		// already owned, and shield is not in the catalogue.
		CInAppPurchaseAmazon2.requestPurchase("sword");
		Appstore.setPaid(true);
		CInAppPurchaseAmazon2.requestPurchase("sword");
		CInAppPurchaseAmazon2.requestPurchase("sword");
		CInAppPurchaseAmazon2.requestPurchase("shield");
		assertEquals(Arrays.asList("onFailurePurchase(Unknown error failed)", "onCompletedPurchase(sword::receipt-1)",
			"onFailurePurchase(Product already purchased)", "onFailurePurchase(Invalid SKU)"), calls());
		assertTrue(PendingReceiptStore.getInstance().get("receipt-1").contains("\"sku\":\"sword\""));
	}

	@Test
	public void ownedReportsEntitlementsAndConsumablesAreUnavailable ()
	{
		Appstore.setPaid(true);
		Appstore.purchase("sword");
		Appstore.purchase("potion");
		CInAppPurchaseAmazon2.getOwnedProductIDS();
		assertEquals(Arrays.asList("onCompletedOwnedProductIDS(sword)"), calls());
		// The sword got receipt-1 and the potion receipt-2; only the entitlement is reported, and
		// the consumable's receipt is expected to be marked UNAVAILABLE.
		assertEquals("UNAVAILABLE", Appstore.fulfillments.get("receipt-2"));
	}

	@Test
	public void completePurchaseRecordsTheFulfillment ()
	{
		CInAppPurchaseAmazon2.completePurchase("receipt-1");
		assertEquals("FULFILLED", Appstore.fulfillments.get("receipt-1"));
	}

	@Test
	public void queryUserIdLogsTheUserId ()
	{
		CInAppPurchaseAmazon2.queryUserId();
		assertTrue(logged("inapp", Appstore.userId));
	}
}
