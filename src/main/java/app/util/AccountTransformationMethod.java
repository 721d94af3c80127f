package app.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows an account name in lower case, as the server treats it.
 */
public class AccountTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * Only ASCII A–Z display as a–z. Other characters show unchanged, and the underlying text is
     * never altered.
     */
    @Override
    protected char[] getOriginal() {
        return UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return LOWER;
    }
}
