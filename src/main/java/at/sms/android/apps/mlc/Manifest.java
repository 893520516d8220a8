/*
 * Holds the app's custom permission names as string constants, grouped in a nested class.
 */
package at.sms.android.apps.mlc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="at.sms.android.apps.mlc.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="at.sms.android.apps.mlc.permission.MAPS_RECEIVE";
  }
}
