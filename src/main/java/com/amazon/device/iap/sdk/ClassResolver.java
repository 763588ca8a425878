/*
 * resolve maps an interface to its implementing class, and create builds an instance through that
 * class's no-argument constructor.
 */
package com.amazon.device.iap.sdk;

/**
 * Finds the class that implements an SDK interface.
 */
public interface ClassResolver {
  <T> Class<T> resolve(Class<T> interfaceClass);

  /**
   * A new instance of the class that resolve gives for the interface.
   */
  default <T> T create(final Class<T> interfaceClass) {
    try {
      return resolve(interfaceClass).getDeclaredConstructor().newInstance();
    } catch (final ReflectiveOperationException e) {
      throw new IllegalStateException("No implementation of " + interfaceClass.getName(), e);
    }
  }
}
