/*
 * Checks that invoke writes the lowest byte of an int as two lowercase hex digits: 10 gives 0a,
 * 256 wraps to 00, and -1 gives ff.
 */
package ru.rustore.sdk.billingclient.j;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexByteFormatterTest {
    @Test
    public void givesTwoLowercaseDigitsOfTheLowByte() {
        assertEquals("0a", HexByteFormatter.INSTANCE.invoke(10));
        assertEquals("ff", HexByteFormatter.INSTANCE.invoke(255));
        assertEquals("00", HexByteFormatter.INSTANCE.invoke(256));
        assertEquals("ff", HexByteFormatter.INSTANCE.invoke(-1));
    }
}
