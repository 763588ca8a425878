/*
 * Runs every extension of the host in a single test, section by section, on the same activity and
 * the same m_Haxe. Each calls() idles the main looper, so the answers posted there run and log
 * before the next section starts.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;

import com.amazon.venezia.command.Appstore;
import com.appcoins.billing.Wallet;
import com.facebook.Graph;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the engine's host activity with its extensions, called as the game's Haxe code calls
 * them, on sample data. Prints every log line, each call that reaches Haxe (tag "haxe") among
 * them. Run it with: mvn -B test -Dtest=HostExample
 */
public class HostExample extends HostTest
{
	@Test
	public void run ()
	{
		// Sends every log line to standard output as it is written.
		ShadowLog.stream = System.out;

		// Facebook: Alice logs in and asks for her friends.
		Graph.addUser("1", "Alice", true);
		Graph.addUser("2", "Bob", true);
		Graph.befriend("1", "2");
		CFacebookIntegration.setHaxeCB(m_Haxe);
		CFacebookIntegration.doLogIn();
		// Answers the login screen as successful for user 1, Alice.
		answerScreen(Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_USER_ID, "1"));
		calls();
		CFacebookIntegration.getFriends();
		calls();

		// AppCoins: the catalogue, then a purchase that the user leaves unpaid.
		Wallet.INSTANCE.addSku("gold", "inapp", "1.99", "Gold", "A bag of gold");
		CInAppExtension.createInApp();
		CInAppPurchase.setHaxeCB(m_Haxe);
		calls();
		CInAppPurchase.getProductData("gold");
		CInAppPurchase.requestManagedPurchase("gold");
		// setPaid is never called, so the wallet cancels the payment and Haxe gets a purchase
		// failure.
		answerPayment();
		calls();

		// Amazon's in-app purchasing, first and second SDK: the catalogue.
		Appstore.addItem("sword", "ENTITLED", "4.99", "Sword", "A sharp sword");
		CInAppExtension.createInAppAmazon();
		CInAppPurchaseAmazon.setHaxeCB(m_Haxe);
		CInAppPurchaseAmazon.getProductData("sword");
		CInAppExtension.createInAppAmazon_2();
		CInAppPurchaseAmazon2.setHaxeCB(m_Haxe);
		CInAppPurchaseAmazon2.getProductData("sword");
		calls();

		// Small native functions.
		CFunctionExtension.nativeMessage("Hello from Haxe");
		// A missing path, so the FileNotFoundException is logged.
		CFunctionExtension.getFilePath("/no/such/file");
		CFunctionExtension.printHashKey();
		calls();
		// The latest toast is the nativeMessage text.
		System.out.println("Toast shown: " + ShadowToast.getTextOfLatestToast());
	}
}
