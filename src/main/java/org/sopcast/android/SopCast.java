/*
 * Main activity. onCreate publishes itself and its views through static fields, builds shared
 * solid-colour drawables, fetches ad bitmaps and adds a LoginFragment to the container. Other
 * classes post to the static handler, and handleMessage runs each message on the main looper: code
 * 13 signs in with the saved credentials and code 9 toasts the app's label and version. Until
 * onCreate has run, every static field except dd holds null.
 */
package org.sopcast.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import ads.AdServer;
import app.AppKeys;
import app.ui.login.LoginFragment;
import app.util.PrefsUtil;
import signin.SignInServer;

public class SopCast extends Activity implements Handler.Callback {

	/**
	 * Main-looper handler with this activity as its callback; it is set in onCreate, so code that
	 * posts to it earlier finds null.
	 */
	public static Handler handler;
	public static View headerView;
	public static LinearLayout adRow;
	public static String dd = "0";

	public static GradientDrawable navFocusBackground;
	public static GradientDrawable submitFocusBackground;
	public static GradientDrawable submitNormalBackground;

	public static Bitmap bannerAd;
	public static Bitmap[] loginAds;
	public static Bitmap[] adRowAds;

	/**
	 * The activity last created, returned by getInstance; each onCreate replaces it.
	 */
	private static SopCast instance;

	public RadioButton navFirst;
	public RadioButton navSecond;
	public RadioButton navThird;
	public RadioButton navFourth;
	public LoginFragment loginFragment;

	public static SopCast getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Giving the main looper and this as the Callback routes messages to handleMessage on the
		// UI thread.
		handler = new Handler(Looper.getMainLooper(), this);
		setContentView(R.layout.sop_cast);
		headerView = findViewById(R.id.sop_header);
		adRow = findViewById(R.id.sop_ad_row);
		this.navFirst = findViewById(R.id.sop_nav_first);
		this.navSecond = findViewById(R.id.sop_nav_second);
		this.navThird = findViewById(R.id.sop_nav_third);
		this.navFourth = findViewById(R.id.sop_nav_fourth);

		navFocusBackground = plainColor("#ff8f00");
		submitFocusBackground = plainColor("#e65100");
		submitNormalBackground = plainColor("#1565c0");
		// Only the single 320x50 bitmap becomes the banner; the login screen gets three 96x96
		// images and the ad row gets two.
		bannerAd = AdServer.getAds(1, 320, 50)[0];
		loginAds = AdServer.getAds(3, 96, 96);
		adRowAds = AdServer.getAds(2, 96, 96);

		this.loginFragment = new LoginFragment();
		// The fragment is added into sop_container rather than replacing anything, and commit runs
		// later, so the fragment's views exist only after the transaction executes.
		getFragmentManager().beginTransaction().add(R.id.sop_container, this.loginFragment).commit();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Sign-in reads the saved name and password, using "" for either if it is unset, and
		// stores SignInServer's code under ERROR_CODE before the fragment shows the message. For
		// example, a saved "secret" against a known password "other" stores -10.
		if (msg.what == 13) {
			PrefsUtil.putInt(AppKeys.ERROR_CODE, SignInServer.login(PrefsUtil.getString(AppKeys.USERNAME, ""),
					PrefsUtil.getString(AppKeys.PASSWORD, "")));
			this.loginFragment.showErrorMessage();
			return true;
		}
		// The label, a space and versionName, for example "Live TV 1.0"; if the package lookup
		// fails, the toast shows the label alone.
		if (msg.what == 9) {
			String about = getApplicationInfo().loadLabel(getPackageManager()).toString();
			try {
				about += " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			showMessage(about, Toast.LENGTH_LONG);
			return true;
		}
		// Unknown codes return false and are left to the Handler itself.
		return false;
	}

	private static GradientDrawable plainColor(String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor(color));
		return drawable;
	}

	// Shows the drawable when focused or checked, nothing otherwise
	public static StateListDrawable createNavBackground(GradientDrawable drawable) {
		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state, so it must be added last.
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_focused }, drawable);
		sd.addState(new int[] { android.R.attr.state_checked }, drawable);
		sd.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		return sd;
	}

	/**
	 * Each call appends a new ImageView, so calling it twice with the same bitmap shows it twice.
	 */
	public static void showImage(Context context, Bitmap image, ViewGroup layout) {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(image);
		layout.addView(imageView);
	}

	public static void showImageRow(Context context, Bitmap[] images, LinearLayout row) {
		for (Bitmap image : images) {
			showImage(context, image, row);
		}
	}

	/**
	 * Uses the application context, so static code can toast without holding an activity.
	 */
	public static void showToast(int resId) {
		Toast.makeText(SopApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String text, int duration) {
		Toast.makeText(SopApplication.getContext(), text, duration).show();
	}
}
