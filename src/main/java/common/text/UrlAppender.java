/*
 * Appends a URI-encoded value, then the tail unencoded, to the builder.
 */
package common.text;

import android.net.Uri;

public class UrlAppender {

	public static void append(StringBuilder builder, String value, String tail) {
		builder.append(Uri.encode(value)).append(tail);
	}
}
