package app.ui;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment extends Fragment {

	// Keys that a screen passes on are left to the views
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Returning false leaves the key to the view itself.
		return false;
	}
}
