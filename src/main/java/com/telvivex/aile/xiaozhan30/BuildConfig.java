package com.telvivex.aile.xiaozhan30;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
