/*
 * Login screen that collects a user name and password, checks them locally, stores them in
 * preferences and then asks the host activity, through a shared handler, to continue. onCreateView
 * binds the widgets, copies the submit button into a static field, compares the package name and
 * app label with expected values, fills in the saved user name and loads the banner and ad images.
 * Start, resume, showing the form and the back key all recompute which of the logo, about button
 * and form are visible, but only after the first resume. Static helpers return decoded strings for
 * button and message text, read and write a private preferences file, and build a rounded
 * background for the submit button.
 */
package app.ui.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppConfig;
import app.AppKeys;
import app.StringDecoder;
import app.ui.BaseFragment;
import app.util.PrefsUtil;
import common.text.UrlAppender;

import org.sopcast.android.R;
import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    public static final String tag = StringDecoder.decode("");

    public Button aboutButton;
	public ImageView logoView;
	public Button showFormButton;
	public EditText usernameField;
	public EditText passwordField;
	public Button submitButton;
    public RelativeLayout formLayout;
	public String username;
	public String password;
	public TextView messageView;

	/**
	 * These static fields are reassigned on every onCreateView, so they hold the views of the most
	 * recently inflated layout and live on after that view is gone.
	 */
	public static RelativeLayout bannerLayout;
	public static LinearLayout adLayout;
	public static RelativeLayout accountLayout;

	public static Button loginButton;
	/**
	 * Stays false until the first onResume, so updateFormVisibility does nothing when called from
	 * onCreateView and onStart before then; the flag stays set if the view is later recreated.
	 */
	public boolean resumed=false;


	
	public LoginFragment() {
	}

	public static RelativeLayout getFormLayout(LoginFragment fragment) {
		return fragment.formLayout;
	}

	/**
	 * Goes through the button's click listener, so the full validation in onClick runs as if the
	 * user had tapped it.
	 */
	public static void clickSubmit(LoginFragment fragment) {
		fragment.submitButton.performClick();
	}

	// Disables the submit button when the package name or the app label differ from the expected ones
	public static void checkAppIntegrity(LoginFragment fragment) {
		String expectedPackage = AppInfoDecoder.decode("4e32393d42b3b2cb".concat("0a1e37216e3106b9"));
		// The running package name and label are stored in AppConfig as a side effect, before
		// either comparison.
		AppConfig.np = SopApplication.instance.getApplicationContext().getPackageName();
		AppConfig.ap = SopApplication.instance.getApplicationContext().getApplicationInfo()
				.loadLabel(SopApplication.instance.getApplicationContext().getPackageManager()).toString();
		if (!expectedPackage.equals(AppConfig.np)) {
			fragment.submitButton.setText(getTamperError());
			fragment.submitButton.setEnabled(false);
			// The process ends right after the button is disabled, so the label check below runs
			// only when the package name matches.
			System.exit(0);
		}
		// A label mismatch only disables the button; the process keeps running.
		if (!AppInfoDecoder.decode("5376f1292e51fceb9".concat("75d98d4746a10c4")).equals(AppConfig.ap)) {
			fragment.submitButton.setText(getTamperError());
			fragment.submitButton.setEnabled(false);
		}
	}

	/**
	 * Called on every failed validation path and from showErrorMessage, so the button never stays
	 * disabled after a rejected attempt.
	 */
	public static void resetSubmitButton(LoginFragment fragment) {
		fragment.submitButton.setText(getReadyLabel());
		fragment.submitButton.setEnabled(true);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent, the root element's layout parameters are not taken from any
		// container.
		View rootView = inflater.inflate(R.layout.sop_login, null);

		this.logoView = rootView.findViewById(R.id.layout_sop_login_imv_logo);

		this.aboutButton = rootView.findViewById(R.id.sop_login_about);
		this.showFormButton = rootView.findViewById(R.id.sop_login_bt_show_form);

		this.formLayout = rootView.findViewById(R.id.layout_sop_login_rl_form);
		bannerLayout = rootView.findViewById(R.id.sop_login_ad);
		adLayout = rootView.findViewById(R.id.sop_login_ad_lnr_ad);
		accountLayout = rootView.findViewById(R.id.sop_login_account);

		this.usernameField = rootView.findViewById(R.id.layout_sop_login_et_username);
		this.usernameField.setFocusableInTouchMode(true);

		this.passwordField = rootView.findViewById(R.id.layout_sop_login_et_password);

		this.submitButton = rootView.findViewById(R.id.layout_sop_login_bt_submit);

		loginButton = this.submitButton;

		// Must come after submitButton is found, because it writes that button's text and enabled
		// state.
		checkAppIntegrity(this);

		this.messageView = rootView.findViewById(R.id.layout_sop_login_tv_message);
		this.messageView.setVisibility(View.INVISIBLE);

		this.aboutButton.setOnClickListener(this);
		this.showFormButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.aboutButton.setOnKeyListener(this);
		this.showFormButton.setOnKeyListener(this);
		this.submitButton.setOnKeyListener(this);
		this.usernameField.setOnKeyListener(this);
		this.passwordField.setOnKeyListener(this);

        this.showFormButton.setOnTouchListener(
                new ButtonTouchListener(this));

		String userName = PrefsUtil.getString(AppKeys.USERNAME, "");
		// replace removes every occurrence of the suffix, so a stored name ending in the suffix
		// appears without it; onClick may append it again on submit.
		String sopId = userName.replace(AppConfig.userSuffix, "");
		usernameField.setText(sopId);

		// Puts the cursor at the end of the filled-in name.
		usernameField.setSelection(usernameField.getText().length());

		// On the first creation this returns at once because resumed is still false; it only takes
		// effect when the view is rebuilt after a resume.
		updateFormVisibility();

		SopCast.showImage(SopApplication.instance.getApplicationContext(),SopCast.bannerAd,bannerLayout);
		SopCast.showImageRow(SopApplication.instance.getApplicationContext(), SopCast.loginAds, adLayout);
		SopCast.showImageRow(SopApplication.instance.getApplicationContext(), SopCast.adRowAds, SopCast.adRow);

		SopCast mActivity = SopCast.getInstance();
		SopCast.headerView.setVisibility(View.GONE);

		// For any other value the account layout keeps the visibility set in the layout file.
		if(SopCast.dd.equals("0")){
			accountLayout.setVisibility(View.VISIBLE);
		}

		// createButtonBackground changes the two drawables passed to it, which are shared static
		// objects.
		loginButton.setBackground(createButtonBackground(SopCast.submitFocusBackground,SopCast.submitNormalBackground));

		mActivity.navThird.setBackground(SopCast.createNavBackground(SopCast.navFocusBackground));
		mActivity.navFirst.setBackground(SopCast.createNavBackground(SopCast.navFocusBackground));
		mActivity.navSecond.setBackground(SopCast.createNavBackground(SopCast.navFocusBackground));
		mActivity.navFourth.setBackground(SopCast.createNavBackground(SopCast.navFocusBackground));

		return rootView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
		updateFormVisibility();
	}
	

	@Override
	public void onStart() {
		super.onStart();
		updateFormVisibility();
	}
	
	
	/**
	 * Reads the last error code from preferences. The default of -65535 and any code other than
	 * -10, -11, -12, -2 or -1 leave the message view unchanged, but the button is still reset.
	 */
	public void showErrorMessage() {
		String msg = "";
		int errCode = PrefsUtil.getInt(AppKeys.ERROR_CODE, -65535);
		
		switch (errCode) {
		case -10:
			msg = getString(R.string.toast_login_failed);
			break;
		case -11:
			msg = getString(R.string.toast_login_failed_have_code);
			break;
		case -12:
			msg = getString(R.string.toast_login_failed_have_band);
			break;
		case -2:
			msg = getString(R.string.toast_login_failed_device_not_allow);
			break;
		case -1:
			msg = getString(R.string.toast_email_not_exist);
			break;
		}

		if (msg.equals("") == false) {
			this.messageView.setText(msg);
			this.messageView.setVisibility(View.VISIBLE);
		}
		resetSubmitButton(this);
	}

	/**
	 * Three outcomes. With landing enabled and the form visible, the landing views are hidden and
	 * the name field gets focus. With landing enabled and the form hidden, they are shown and the
	 * about button gets focus. With landing disabled, the form is forced visible.
	 */
	public void updateFormVisibility() {
		if (this.resumed == false) {
			return;
		} else {
			if (AppConfig.landingEnabled)
					{
					if (this.formLayout.getVisibility() == View.VISIBLE) {
                        this.logoView.setVisibility(View.GONE);
                        this.aboutButton.setVisibility(View.GONE);
                        this.showFormButton.setVisibility(View.GONE);
                        // requestFocusFromTouch comes first so focus can land on the field even in
                        // touch mode.
                        this.usernameField.requestFocusFromTouch();
                        this.usernameField.requestFocus();
                    } else {
                        this.logoView.setVisibility(View.VISIBLE);
                        this.aboutButton.setVisibility(View.VISIBLE);
                        this.showFormButton.setVisibility(View.VISIBLE);
                        this.logoView.setVisibility(View.VISIBLE);
                        this.aboutButton.requestFocusFromTouch();
                        this.aboutButton.requestFocus();
                    }
				} else {
					this.logoView.setVisibility(View.GONE);
					this.aboutButton.setVisibility(View.GONE);
					this.showFormButton.setVisibility(View.GONE);

					formLayout.setVisibility(View.VISIBLE);

					this.usernameField.requestFocusFromTouch();
					this.usernameField.requestFocus();
				}
			}
	}


    @Override
    public void onClick(View view)
    {
        // Message 9 and message 13 below are the only ways this fragment hands control to the
        // activity.
        if (view.getId() == this.aboutButton.getId())
            SopCast.handler.sendEmptyMessage(9);
        else if (view.getId() == this.submitButton.getId()) {
            // Counts untrimmed characters. A blank entry of up to 3 characters shows the
            // empty-field error; a non-blank one such as "ab" just resets the button and returns
            // without any message.
            if (3 >= usernameField.getText().length()) {
                if (usernameField.getText().toString().trim().equals("")) {
                    resetSubmitButton(this);
                    messageView.setVisibility(View.VISIBLE);

                    messageView.setText(getEmptyFieldError());
                    return;
                }
                resetSubmitButton(this);
                return;
            }
            if (3 >= passwordField.getText().length()) {
                if (passwordField.getText().toString().trim().equals("")) {
                    resetSubmitButton(this);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(getEmptyFieldError());
                    return;
                }
                resetSubmitButton(this);
                return;
            }
            // The button is disabled with the loading label before the trimmed checks, so each
            // rejection below has to reset it.
            this.submitButton.setText(getLoadingLabel());
            this.submitButton.setEnabled(false);
            this.messageView.setVisibility(View.INVISIBLE);
            this.username = this.usernameField.getText().toString().trim();
            this.password = this.passwordField.getText().toString().trim();
            if (TextUtils.isEmpty(this.username)) {
                SopCast.showToast(R.string.toast_login_username);
                resetSubmitButton(this);
                return;
            }
            // Catches names that passed the untrimmed check only because of spaces. For example, "
            // abc " is 5 characters above but trims to "abc", and 3 < 4 gives the toast with 4
            // filled into the message.
            if (this.username.length() < 4) {
                SopCast.showMessage(String.format(getString(R.string.toast_login_username_empty), 4), Toast.LENGTH_SHORT);
                resetSubmitButton(this);
                return;
            }
            if (TextUtils.isEmpty(this.password)) {
                SopCast.showToast(R.string.toast_email_exist);
                resetSubmitButton(this);
                return;
            }
            if (this.password.length() < 4) {
                SopCast.showMessage(String.format(getString(R.string.toast_email_not_right), 4), Toast.LENGTH_SHORT);
                resetSubmitButton(this);
                return;
            }
            // The suffix is added only when the name lacks the decoded string, so a name that
            // already contains it is stored unchanged.
            if (this.username.indexOf(StringDecoder.decode("")) == -1) {
                this.username += AppConfig.userSuffix;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            UrlAppender.append(builder, this.username, "RREDEhZODBFdWBY=");
            builder.append(this.password).toString();
            // The login state and credentials are written before message 13 is sent, so whatever
            // handles that message can read them. The button stays disabled until
            // resetSubmitButton runs.
            PrefsUtil.putInt(AppKeys.LOGIN_STATE, 1);
            PrefsUtil.putString(AppKeys.USERNAME, this.username);
            PrefsUtil.putString(AppKeys.PASSWORD, this.password);
            SopCast.handler.sendEmptyMessage(13);
        } else if (view.getId() == this.showFormButton.getId()) {
            // The form is made visible first, so updateFormVisibility takes its form-visible
            // branch.
            this.formLayout.setVisibility(View.VISIBLE);
            updateFormVisibility();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        final int id = view.getId();
        // Only the first down event of a press is handled; repeats and key-up events go straight
        // to the superclass.
        if ((event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back closes an open form and is consumed. With the form already hidden, it falls
            // through to the other checks and then to the superclass.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.formLayout.getVisibility() == View.VISIBLE)) {
                this.formLayout.setVisibility(View.GONE);
                this.updateFormVisibility();
                return true;
            }
            // Up on the about button is consumed so focus stays there instead of moving up.
            if ((id == this.aboutButton.getId()) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                this.aboutButton.requestFocus();
                this.aboutButton.setSelected(true);
                return true;
            }
            // Left/right keys first move the cursor inside a non-empty field
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if ((id == this.usernameField.getId()) && (this.usernameField.getText().length() > 0) && (this.usernameField.getSelectionStart() > 0))
                    return false;
                if ((id == this.passwordField.getId()) && (this.passwordField.getText().length() > 0) && (this.passwordField.getSelectionStart() > 0)) {
                    return false;
                }
                // Assumes the host activity is a SopCast; any other host would fail on this cast.
                SopCast mActivity = (SopCast)getActivity();
                RadioButton navButton = mActivity.navFourth;
                navButton.requestFocus();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if ((id == this.usernameField.getId()) && (this.usernameField.getText().length() > 0) && (this.usernameField.getSelectionStart() < this.usernameField.getText().length()))
                    return false;
                if ((id == this.passwordField.getId()) && (this.passwordField.getText().length() > 0) && (this.passwordField.getSelectionStart() < this.passwordField.getText().length())) {
                    return false;
                }
                // Right is consumed at the end of a field or on any other view, so focus never
                // moves right from this screen.
                return true;
            }
        }
        return super.onKey(view, keyCode, event);
    }

    public static String buildKeyPartA() {
        return TextDecoder.decode("ZDNBeWND".concat("NXNhVzVy"));
    }

    /**
     * Puts the base between a decoded prefix and suffix; wrapKeyB uses the same prefix with a
     * different suffix.
     */
    public static String wrapKeyA(String base) {
        return TextDecoder.decode("YUhSMGNITTZM".concat("eTloZFhSb01TND0="))
                .concat(base)
                .concat(TextDecoder.decode("TDJGd2FTOTJNaTl".concat("5WldkcGMzUmxjZz09")));
    }

    public static String wrapKeyB(String base) {
        return TextDecoder.decode("YUhSMGNITTZM".concat("eTloZFhSb01TND0="))
                .concat(base)
                .concat(TextDecoder.decode("TDJGd2FTOT".concat("JNaTloZFhSbw==")));
    }

    /**
     * prefixKeyC and prefixKeyD only prepend a decoded string to the base.
     */
    public static String prefixKeyC(String base) {
        return TextDecoder.decode("UUE".concat("9PQ==")).concat(base);
    }

    public static String prefixKeyD(String base) {
        return TextDecoder.decode("Y0hOd".concat("0xnPT0=")).concat(base);
    }

    /**
     * Builds all four strings from the same base and returns one of them; index must be 0 to 3,
     * and a null index throws when it is unboxed.
     */
    public static String getKeyPart(Integer index) {
        String keyA = buildKeyPartA();
        String[] parts = new String[4];
        parts[0] = wrapKeyA(keyA);
        parts[1] = wrapKeyB(keyA);
        parts[2] = prefixKeyC(keyA);
        parts[3] = prefixKeyD(keyA);
        return parts[index];
    }

    /**
     * Shown on the disabled submit button when checkAppIntegrity finds a mismatch.
     */
    public static String getTamperError() {
        return TextDecoder.decode("NkxPVDVwYX".concat("Y1NG01NXA2WDVZNmY1WW0x"));
    }

    /**
     * Shown in the message view when a field of at most 3 characters is blank.
     */
    public static String getEmptyFieldError() {
        return TextDecoder.decode("VUhKbFpXNWphR0VnWTI5d".concat("ElITmxkWE1nWkdGa2IzTWg="));
    }

    public static String getReadyLabel() {
        return TextDecoder.decode("UTA5T1J".concat("VTlVRVkk9"));
    }

    public static String getLoadingLabel() {
        return TextDecoder.decode("UVdkMVlYSmtaU3dnWTI5d".concat("VpXTjBZVzVrYnk0dUxnPT0="));
    }

    /**
     * The preference key is passed exactly as written, not decoded; an empty string is returned
     * when it is absent. The three getters below work the same way.
     */
    public static String getSavedUsername() {
        return SopApplication.getContext().getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE).getString("Y21WbmFYTjBaWEp3TW5BPQ==", "");
    }

    public static String getSavedPassword() {
        return SopApplication.getContext().getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE).getString("WVhWMGFIQXljQT09", "");
    }

    public static String getSavedSessionId() {
        return SopApplication.getContext().getSharedPreferences(StringDecoder.decode(""),
                Activity.MODE_PRIVATE).getString("WVhKeWIySmhjREp3", "");
    }

    public static String getSavedLevel() {
        return SopApplication.getContext().getSharedPreferences(StringDecoder.decode(""),
                Activity.MODE_PRIVATE).getString("Y0hOd2NESnc=", "");
    }

    /**
     * commit writes to disk on the calling thread before it returns; its success result is
     * ignored.
     */
    public static void saveString(String key, String value) {
        SharedPreferences mPrefs = SopApplication.getContext().getSharedPreferences(StringDecoder.decode(""),
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // Help create background with 2 GradientDrawable for focused and normal
    public static StateListDrawable createButtonBackground (GradientDrawable focus, GradientDrawable unfocus)
    {
        // StateListDrawable uses the first entry whose states match, in the order added. Any
        // disabled button gets the translucent white drawable, an enabled focused one gets focus,
        // and everything else gets unfocus.
        StateListDrawable sd = new StateListDrawable();
        float cornerRadius = 200;
        // Eight values because each of the four corners takes an x and a y radius; 200 rounds the
        // ends of a normal-height button fully.
        float[] radii = {cornerRadius, cornerRadius, cornerRadius,cornerRadius, cornerRadius,cornerRadius, cornerRadius,cornerRadius};
        focus.setCornerRadii(radii);
        focus.setStroke(5, Color.parseColor("#40ffffff"));
        // 190 of 255 makes the focused fill partly transparent; the 5-pixel stroke uses the same
        // translucent white as the disabled fill.
        focus.setAlpha(190);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#40ffffff"));
        drawable.setCornerRadii(radii);
        sd.addState(new int[] {android.R.attr.state_focused, -android.R.attr.state_enabled },drawable);
        sd.addState(new int[] {-android.R.attr.state_enabled ,  -android.R.attr.state_selected },drawable);
        sd.addState(new int[] {-android.R.attr.state_enabled },drawable);
        sd.addState(new int[]{android.R.attr.state_focused},
                focus);

        unfocus.setCornerRadii(radii);
        // An empty state set matches any state, so this entry has to stay last or it would hide
        // the entries after it.
        sd.addState(new int[] {},  //always
                unfocus);
        return sd;
    }

}
