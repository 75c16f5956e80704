package com.mivevo.ecomm.android.user;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
