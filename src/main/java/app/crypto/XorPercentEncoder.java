package app.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Masks a stored name or password: each character is XOR-ed with a rotating key and the result is
 * percent-encoded (UTF-8), so the same text always gives the same stored value.
 */
public class XorPercentEncoder {
    private static final String KEY = "ald_session";

    public static String encode(String text) {
        // A null input comes back as null and is not masked.
        if (text == null) {
            return null;
        }
        StringBuilder masked = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            // The key position wraps every 11 characters, so the 12th character is masked with the
            // first key character again.
            masked.append((char) (text.charAt(i) ^ KEY.charAt(i % KEY.length())));
        }
        try {
            return URLEncoder.encode(masked.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
