/*
 * Tests the AppCoins billing bridge against the Wallet singleton: setup adds two skus, creates the
 * purchasing so that it binds to the wallet, and sends Haxe callbacks to m_Haxe. Purchases
 * complete through the host's activity result, which answerPayment feeds from the wallet's payment
 * screen.
 */
package org.velritor.lime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.appcoins.billing.Wallet;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CInAppPurchaseTest extends HostTest
{
	private final Wallet m_Wallet = Wallet.INSTANCE;

	@Before
	public void bindWallet ()
	{
		m_Wallet.addSku("gold", "inapp", "1.99", "Gold", "A bag of gold");
		m_Wallet.addSku("gems", "inapp", "0.99", "Gems", "A handful of gems");
		CInAppExtension.createInApp();
		CInAppPurchase.setHaxeCB(m_Haxe);
		// Idles the main looper so that anything posted during setup has run before a test starts.
		calls();
	}

	@Test
	public void productDataOfTheKnownSkus ()
	{
		// The sku nothing is not in the catalogue and is skipped; the details of gold and gems are
		// joined in request order.
		CInAppPurchase.getProductData("gold::nothing::gems");
		assertEquals(Arrays.asList("onCompletedProductDataCB(gold::inapp::1.99::Gold::A bag of gold::gems::inapp::0.99::Gems::A handful of gems)"), calls());
	}

	@Test
	public void ownedProductIds ()
	{
		m_Wallet.owned.put("gold", "t1");
		m_Wallet.owned.put("gems", "t2");
		CInAppPurchase.getOwnedProductIDS();
		assertEquals(Arrays.asList("onCompletedOwnedProductIDS(gold::gems)"), calls());
	}

	@Test
	public void managedPurchaseUnpaidPaidOwnedAndUnknown ()
	{
		// Unpaid, the screen is cancelled; once paid, gold gets token-1; gold is then owned and
		// silver unknown, so both buy intents are refused.
		CInAppPurchase.requestManagedPurchase("gold");
		answerPayment();
		m_Wallet.setPaid(true);
		CInAppPurchase.requestManagedPurchase("gold");
		answerPayment();
		CInAppPurchase.requestManagedPurchase("gold");
		CInAppPurchase.requestManagedPurchase("silver");
		String refused = "onFailurePurchase(requestPurchaseWithRequestCode failed: BillingResponceCode had bad response.)";
		assertEquals(Arrays.asList("onFailurePurchase(User clicked off purchase dialog.)", "onCompletedPurchase(gold::token-1)", refused, refused), calls());
		assertEquals("token-1", m_Wallet.owned.get("gold"));
	}

	@Test
	public void consumablePurchaseConsumesBeforeAndAfter ()
	{
		m_Wallet.owned.put("gems", "earlier");
		m_Wallet.setPaid(true);
		// The earlier gems purchase is consumed before buying, and the new token-1 right after
		// payment.
		CInAppPurchase.requestConsumablePurchase("gems");
		assertFalse(m_Wallet.owned.containsKey("gems"));
		answerPayment();
		assertEquals(Arrays.asList("onCompletedPurchase(gems::token-1)"), calls());
		assertFalse(m_Wallet.owned.containsKey("gems"));
	}

	@Test
	public void onDestroyUnbindsTheWallet ()
	{
		assertNotNull(m_Wallet.connection);
		m_Controller.pause().stop().destroy();
		assertNull(m_Wallet.connection);
	}
}
