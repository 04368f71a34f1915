package com.galnevex.businesssdk;

public final class c {
  public static StringBuilder a(String start) {
    return new StringBuilder(start);
  }
}
