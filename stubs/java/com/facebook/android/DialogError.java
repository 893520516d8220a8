// Stand-in for the Facebook Android SDK's DialogError (not rebuilt).
package com.facebook.android;

public class DialogError extends Throwable {
}
