/*
 * Robolectric tests for the login screen as the start check leaves it. The launch runs that check,
 * after which submit is disabled and shows the tamper error; each test then drives the fragment
 * directly. Setup reattaches the message view and click listener and marks the fragment as already
 * resumed. Teardown resets the exit trap, the sign-in accounts and the landing flag, because these
 * are static and would otherwise carry into the next test. Sign-in answers arrive through message
 * 13 on the main looper, so tests idle the looper before checking them.
 */
package app.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.AppConfig;
import app.AppKeys;
import app.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.sopcast.android.Launcher;
import org.sopcast.android.R;
import org.sopcast.android.SopCast;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	private SopCast activity;
	private LoginFragment fragment;

	// Every start ends in the integrity check: the tests begin behind it
	@Before
	public void startBehindTheCheck() throws Exception {
		this.activity = Launcher.start();
		this.fragment = this.activity.loginFragment;
		// messageView is looked up from the username field's root view, and submit gets the
		// fragment as its click listener again, so clicks and messages reach the fragment in these
		// tests.
		this.fragment.messageView = this.fragment.usernameField.getRootView().findViewById(R.id.layout_sop_login_tv_message);
		this.fragment.submitButton.setOnClickListener(this.fragment);
		// Marks the fragment as past its first resume; firstResumeWithoutLandingOpensTheForm
		// clears this flag to test that first resume.
		this.fragment.resumed = true;
	}

	@After
	public void removeTrap() {
		System.setSecurityManager(null);
		SignInServer.accounts.clear();
		AppConfig.landingEnabled = true;
	}

	private void submit(String username, String password) {
		this.fragment.usernameField.setText(username);
		this.fragment.passwordField.setText(password);
		LoginFragment.clickSubmit(this.fragment);
	}

	private boolean key(View view, int keyCode) {
		// Sends only a key-down event; the result tells whether the fragment consumed the key.
		return this.fragment.onKey(view, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void startShowsLoginScreenAndTheCheckEndsIt() {
		assertSame(this.fragment, this.activity.getFragmentManager().findFragmentById(R.id.sop_container));
		// A recorded status of 0 means the check asked for an exit with status 0, and the trap in
		// Launcher stopped it.
		assertEquals(Integer.valueOf(0), Launcher.exitStatus);
		assertFalse(this.fragment.submitButton.isEnabled());
		assertEquals(LoginFragment.getTamperError(), this.fragment.submitButton.getText().toString());
	}

	@Test
	public void blankNameShowsEmptyFieldErrorAndSendsNothing() {
		// A single space counts as blank, so an error is shown and no message 13 is queued.
		submit(" ", "secret");
		assertEquals(LoginFragment.getEmptyFieldError(), this.fragment.messageView.getText().toString());
		assertEquals(View.VISIBLE, this.fragment.messageView.getVisibility());
		assertFalse(SopCast.handler.hasMessages(13));
	}

	@Test
	public void shortInputIsRefused() {
		// As these assertions show, "abc" keeps the ready label and raises no toast, five spaces
		// toast toast_login_username, and "  ab  " toasts toast_login_username_empty formatted
		// with 4. None of them queues message 13.
		submit("abc", "secret");
		assertEquals(LoginFragment.getReadyLabel(), this.fragment.submitButton.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		submit("     ", "secret");
		assertEquals(this.activity.getString(R.string.toast_login_username), ShadowToast.getTextOfLatestToast());
		submit("  ab  ", "secret");
		assertEquals(this.activity.getString(R.string.toast_login_username_empty, 4), ShadowToast.getTextOfLatestToast());
		assertFalse(SopCast.handler.hasMessages(13));
	}

	@Test
	public void submitAsksTheSignInServerAndShowsItsAnswer() {
		// With no accounts, login returns -1, shown as toast_email_not_exist. Before idling, the
		// button already shows the loading label, is disabled and the credentials are saved.
		submit("alice", "secret");
		assertEquals(LoginFragment.getLoadingLabel(), this.fragment.submitButton.getText().toString());
		assertFalse(this.fragment.submitButton.isEnabled());
		assertEquals("alice", PrefsUtil.getString(AppKeys.USERNAME, ""));
		assertEquals("secret", PrefsUtil.getString(AppKeys.PASSWORD, ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(this.activity.getString(R.string.toast_email_not_exist), this.fragment.messageView.getText().toString());

		// A known name with a different password returns -10, shown as toast_login_failed.
		SignInServer.accounts.put("alice", "other");
		submit("alice", "secret");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(this.activity.getString(R.string.toast_login_failed), this.fragment.messageView.getText().toString());
		assertEquals(View.VISIBLE, this.fragment.messageView.getVisibility());

		// A matching password returns 0, which hides the message and re-enables submit with the
		// ready label.
		SignInServer.accounts.put("alice", "secret");
		submit("alice", "secret");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, this.fragment.messageView.getVisibility());
		assertTrue(this.fragment.submitButton.isEnabled());
		assertEquals(LoginFragment.getReadyLabel(), this.fragment.submitButton.getText().toString());
	}

	@Test
	public void aboutShowsLabelAndVersion() {
		this.fragment.onClick(this.fragment.aboutButton);
		shadowOf(Looper.getMainLooper()).idle();
		// Expects the label and versionName joined by a space, as handleMessage builds them for
		// code 9.
		assertEquals("Live TV 1.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedValuesReadBack() {
		// The key is used as written. Reading it back through getSavedUsername shows that it is
		// the username key, while the level key was never set and reads as "".
		LoginFragment.saveString("Y21WbmFYTjBaWEp3TW5BPQ==", "alice");
		assertEquals("alice", LoginFragment.getSavedUsername());
		assertEquals("", LoginFragment.getSavedLevel());
	}

	@Test
	public void showFormOpensTheFormAndBackClosesIt() {
		// Opening the form hides the logo and the show-form button and focuses the username field;
		// Back on that field is consumed and brings the logo and about button back.
		this.fragment.onClick(this.fragment.showFormButton);
		assertSame(this.fragment.formLayout, LoginFragment.getFormLayout(this.fragment));
		assertEquals(View.VISIBLE, this.fragment.formLayout.getVisibility());
		assertEquals(View.GONE, this.fragment.logoView.getVisibility());
		assertEquals(View.GONE, this.fragment.showFormButton.getVisibility());
		assertTrue(this.fragment.usernameField.isFocused());
		assertTrue(key(this.fragment.usernameField, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, this.fragment.formLayout.getVisibility());
		assertEquals(View.VISIBLE, this.fragment.logoView.getVisibility());
		assertEquals(View.VISIBLE, this.fragment.aboutButton.getVisibility());
	}

	@Test
	public void firstResumeWithoutLandingOpensTheForm() {
		// A first resume with the landing screen turned off opens the form at once, with no click.
		this.fragment.resumed = false;
		AppConfig.landingEnabled = false;
		this.fragment.onResume();
		assertEquals(View.VISIBLE, this.fragment.formLayout.getVisibility());
		assertEquals(View.GONE, this.fragment.showFormButton.getVisibility());
		assertTrue(this.fragment.usernameField.isFocused());
	}

	@Test
	public void touchLiftingOnShowFormOpensTheForm() {
		ButtonTouchListener listener = new ButtonTouchListener(this.fragment);
		// A down event is refused and leaves the form hidden; only the lift opens it.
		assertFalse(listener.onTouch(this.fragment.showFormButton, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertEquals(View.GONE, this.fragment.formLayout.getVisibility());
		assertTrue(listener.onTouch(this.fragment.showFormButton, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
		assertEquals(View.VISIBLE, this.fragment.formLayout.getVisibility());
	}

	@Test
	public void arrowKeysMoveTheCursorOnlyInsideText() {
		// With the cursor at 3 of "alice", left and right are not consumed. At the end (5), right
		// is consumed, and so is left in the password field. Up on the about button is consumed
		// and selects it, while Enter on submit passes through.
		this.fragment.usernameField.setText("alice");
		this.fragment.usernameField.setSelection(3);
		assertFalse(key(this.fragment.usernameField, KeyEvent.KEYCODE_DPAD_LEFT));
		assertFalse(key(this.fragment.usernameField, KeyEvent.KEYCODE_DPAD_RIGHT));
		this.fragment.usernameField.setSelection(5);
		assertTrue(key(this.fragment.usernameField, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(key(this.fragment.passwordField, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(key(this.fragment.aboutButton, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(this.fragment.aboutButton.isSelected());
		assertFalse(key(this.fragment.submitButton, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void adsFillTheirLayouts() {
		// Each helper adds one ImageView per bitmap, so child counts equal the array lengths.
		SopCast.showImage(this.activity, SopCast.bannerAd, LoginFragment.bannerLayout);
		SopCast.showImageRow(this.activity, SopCast.loginAds, LoginFragment.adLayout);
		SopCast.showImageRow(this.activity, SopCast.adRowAds, SopCast.adRow);
		assertEquals(1, LoginFragment.bannerLayout.getChildCount());
		assertEquals(SopCast.loginAds.length, LoginFragment.adLayout.getChildCount());
		assertEquals(SopCast.adRowAds.length, SopCast.adRow.getChildCount());
	}
}
