/*
 * Test helper and runnable test. start installs a SecurityManager whose checkExit records the
 * status and throws, so an exit asked for during launch ends setup instead of the JVM, and the
 * activity built so far is returned. run prints the view tree from the content root and then from
 * the login fragment's root view, followed by the recorded status. The trap stays installed until
 * an @After removes it.
 */
package org.sopcast.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as a launcher tap would and prints what it shows: mvn -q test -Dtest=Launcher
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static Integer exitStatus;

	// Starts the manifest's launcher activity; an exit that the app asks for is kept in exitStatus and ends the start
	public static SopCast start() throws Exception {
		// Cleared first so a status left by an earlier start is not mistaken for one from this
		// launch.
		exitStatus = null;
		// checkPermission is left empty so all other permissions stay allowed and only exits are
		// intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class comes from the manifest's launch intent rather than a fixed name;
		// asSubclass fails if that class is not an Activity.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		try {
			Robolectric.buildActivity(main, intent).setup();
		} catch (SecurityException e) {
		}
		// If the launch stopped before SopCast.onCreate ran, this may be null or an activity left
		// from an earlier start.
		return SopCast.getInstance();
	}

	@After
	public void removeTrap() {
		System.setSecurityManager(null);
	}

	@Test
	public void run() throws Exception {
		SopCast activity = start();
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		System.out.println("LoginFragment, as the check left it:");
		print(activity.loginFragment.usernameField.getRootView(), "  ");
		System.out.println("exit status asked for: " + exitStatus);
	}

	private static void print(View view, String indent) {
		// Views without an id print no name, TextViews add their text in quotes, and views that
		// are not visible are tagged gone or invisible.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView)view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
			}
		}
	}
}
