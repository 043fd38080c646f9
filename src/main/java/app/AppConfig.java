package app;

public class AppConfig {

	// Package name and label of the running app, set by the integrity check
	public static String np;
	public static String ap;

	/**
	 * Empty unless set, so nothing extra is added by default.
	 */
	public static String userSuffix = "";
	/**
	 * When false, the first resume opens the login form straight away.
	 */
	public static boolean landingEnabled = true;
}
