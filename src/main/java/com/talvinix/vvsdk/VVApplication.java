/*
 * Keeps the running Application in a static field once the process creates it.
 */
package com.talvinix.vvsdk;

import android.app.Application;

public class VVApplication extends Application {
	private static VVApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
