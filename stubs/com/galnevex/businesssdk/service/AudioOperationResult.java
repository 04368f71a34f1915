// Stand-in for the audio SDK's operation result (not served by any registry).
package com.galnevex.businesssdk.service;

public class AudioOperationResult {
  private final String message;

  public AudioOperationResult(String message) {
    this.message = message;
  }

  public String getMessage() {
    return this.message;
  }
}
