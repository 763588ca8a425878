/*
 * Runtime exception that carries an error code along with its cause; getErrorCode returns the code
 * given to the constructor.
 */
package com.amazon.device.iap.core;

public class IapException extends RuntimeException {
  private final String errorCode;
  private final String errorMessage;
  
  public IapException(final String errorCode, final String errorMessage, final Throwable cause) {
    super(cause);
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public String getErrorCode() {
    return errorCode;
  } 
}
