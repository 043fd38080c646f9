package app;

public class StringDecoder {

	// Hands the hidden text on as it is given: nothing here decodes it
	public static String decode(String text) {
		// A null text comes back as null.
		return text;
	}
}
