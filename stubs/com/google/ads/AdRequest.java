/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: a request for an
 * ad and the reasons one can fail.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
