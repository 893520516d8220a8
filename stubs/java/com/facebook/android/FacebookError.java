// Stand-in for the Facebook Android SDK's FacebookError (not rebuilt).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
