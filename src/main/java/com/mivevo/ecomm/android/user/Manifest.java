/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.mivevo.ecomm.android.user;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mivevo.ecomm.android.user.permission.JPUSH_MESSAGE";
  }
}
