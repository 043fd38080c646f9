/*
 * Touch listener bound to one LoginFragment that reveals the fragment's form layout.
 */
package app.ui.login;

import android.view.MotionEvent;
import android.view.View;

public class ButtonTouchListener implements View.OnTouchListener {

	private final LoginFragment fragment;

	public ButtonTouchListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	// A touch that lifts on the button opens the form
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any action other than ACTION_UP returns false and leaves the event to the view, so only
		// the lift is consumed.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		LoginFragment.getFormLayout(this.fragment).setVisibility(View.VISIBLE);
		this.fragment.updateFormVisibility();
		return true;
	}
}
