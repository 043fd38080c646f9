// Stand-in for the sign-in server: it knows only the accounts that a test's or a try's own call puts into accounts.
package signin;

import java.util.HashMap;
import java.util.Map;

public class SignInServer {

	public static final Map<String, String> accounts = new HashMap<>();

	// -1: no such name, -10: wrong password, 0: signed in
	public static int login(String username, String password) {
		String known = accounts.get(username);
		if (known == null) {
			return -1;
		}
		return known.equals(password) ? 0 : -10;
	}
}
