/*
 * Preference key names for saved credentials, login state and the sign-in result code.
 */
package app;

public class AppKeys {

	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String LOGIN_STATE = "login_state";
	public static final String ERROR_CODE = "error_code";
}
