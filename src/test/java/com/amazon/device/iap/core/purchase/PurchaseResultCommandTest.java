/*
 * Robolectric tests of when a purchase workflow delivers a response. A proxy listener records
 * every response, and the main looper is idled before any check, because deliver only posts. One
 * test runs a paid purchase whose id was never tracked and finds the receipt saved but nothing
 * delivered. The other gives PurchaseResultCommand a receipt of white space alone, which fails,
 * and checks that the FAILED response carries no receipt.
 */
package com.amazon.device.iap.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.sdk.store.PendingReceiptStore;
import com.amazon.device.iap.sdk.store.RequestTracker;
import com.amazon.venezia.command.Appstore;
import com.amazon.venezia.command.SuccessResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseResultCommandTest {
  /**
   * Filled on the main looper in delivery order. JUnit makes a new test instance for each test, so
   * each test starts with an empty list.
   */
  private final List<Object> delivered = new ArrayList<Object>();

  @Before
  public void registerListener() {
    // Each test starts from Appstore.reset plus a single ENTITLED sku, sword.
    Appstore.reset();
    Appstore.addItem("sword", "ENTITLED", "4.99", "Sword", "A sharp sword");
    // The proxy answers every listener method by recording its only argument, so responses of any
    // type land in delivered. Registering replaces the static listener in SdkComponentImpl.
    PurchasingService.registerListener(RuntimeEnvironment.getApplication(), (PurchasingListener) Proxy.newProxyInstance(
        PurchasingListener.class.getClassLoader(), new Class<?>[] {PurchasingListener.class}, (proxy, method, args) -> {
          delivered.add(args[0]);
          return null;
        }));
  }

  @Test
  public void untrackedRequestSavesTheReceiptButDeliversNothing() {
    Appstore.setPaid(true);
    // This id is never passed to RequestTracker.track, unlike in PurchasingService.purchase.
    final PurchaseWorkflow workflow = new PurchaseWorkflow(new RequestId());
    workflow.getResultBundle().put("sku", "sword");
    workflow.execute();
    // Runs the posted tasks; without this, delivered would be empty whatever the workflow did.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(delivered.isEmpty());
    assertNotNull(PendingReceiptStore.getInstance().get("receipt-1"));
  }

  @Test
  public void blankReceiptDeliversFailed() throws Exception {
    final RequestId requestId = new RequestId();
    // Tracked, so the failure response is delivered.
    RequestTracker.getInstance().track(requestId.toString());
    final PurchaseWorkflow workflow = new PurchaseWorkflow(requestId);
    // onSuccess is called directly with a receipt of one space, so no Appstore call is made.
    assertFalse(new PurchaseResultCommand(workflow).onSuccess(new SuccessResult(Map.of("userId", "u", "marketplace", "US", "receipt", " "))));
    // Called by hand to do what execute does after onSuccess returns false.
    workflow.onFailure();
    shadowOf(Looper.getMainLooper()).idle();
    final PurchaseResponse response = (PurchaseResponse) delivered.get(0);
    assertEquals(PurchaseResponse.RequestStatus.FAILED, response.getRequestStatus());
    assertNull(response.getReceipt());
  }
}
