// Stand-in for the audio SDK's service callback (not served by any registry).
package com.galnevex.businesssdk.service;

public interface AudioServiceCallback<T> {
  void onSuccess(T result);

  void onError(String errorCode, String errorMessage);
}
