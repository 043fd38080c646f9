/*
 * A StringDecoder subclass with no members of its own, so decode behaves identically.
 */
package app.ui.login;

import app.StringDecoder;

public class TextDecoder extends StringDecoder {
}
