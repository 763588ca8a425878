/*
 * Resolves an SDK interface to the class that implements it, using a fixed static map that is
 * filled once when the class loads.
 */
package com.amazon.device.iap.core;

import com.amazon.device.iap.sdk.ClassResolver;
import com.amazon.device.iap.sdk.Logger;
import com.amazon.device.iap.sdk.SdkComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps SDK interfaces to the classes that implement them.
 */
public final class ImplementationRegistry implements ClassResolver {
  private static final Map<Class, Class> implementations = new HashMap<Class, Class>();
  static {
    implementations.put(SdkComponent.class, SdkComponentImpl.class);
    implementations.put(Logger.class, ProductionLogger.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> Class<T> resolve(final Class<T> interfaceClass) {
    // Returns null for any interface not registered above; the unchecked cast is not checked here,
    // so a wrong mapping only fails where the returned class is used.
    return implementations.get(interfaceClass);
  }
}
