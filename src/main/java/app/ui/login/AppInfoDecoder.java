/*
 * Adds nothing to StringDecoder, so decode returns its argument unchanged.
 */
package app.ui.login;

import app.StringDecoder;

public class AppInfoDecoder extends StringDecoder {
}
