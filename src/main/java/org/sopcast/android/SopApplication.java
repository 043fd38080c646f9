/*
 * Keeps the Application in a static field so code without a Context can reach the application
 * context.
 */
package org.sopcast.android;

import android.app.Application;
import android.content.Context;

public class SopApplication extends Application {

	public static SopApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}
}
