/*
 * First purchase command: it sends purchase_item version 1.0 with the request id and the
 * ResultBundle's sku. It treats any answer from the Appstore as success, so the chain always goes
 * on to the next command.
 */
package com.amazon.device.iap.core.purchase;

import com.amazon.device.iap.core.RequestWorkflow;
import com.amazon.device.iap.core.ResponseCommand;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

/**
 * Asks the Appstore to buy the sku that the workflow's ResultBundle carries.
 */
public final class PurchaseRequestCommand extends ResponseCommand {
  public PurchaseRequestCommand(final RequestWorkflow workflow) {
    super(workflow, "purchase_item", "1.0");
  }

  @Override
  protected Map<String, Object> getCommandData() {
    final Map<String, Object> data = super.getCommandData();
    // Read when the command executes, so the sku must already be in the ResultBundle before the
    // workflow runs.
    data.put("sku", getWorkflow().getResultBundle().get("sku"));
    return data;
  }

  @Override
  protected boolean onSuccess(final SuccessResult successResult) {
    return true;
  }
}
