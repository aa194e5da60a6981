package com.google.ads;

/**
 * Stand-in for the ad SDK's view (not served by any registry). The app only keeps a reference
 * and releases it when the main screen is destroyed; nothing is shown or fetched.
 */
public class h {
	public void release() {
	}
}
