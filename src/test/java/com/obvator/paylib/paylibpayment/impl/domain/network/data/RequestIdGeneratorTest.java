/*
 * Checks that generateId returns lowercase hex of the requested length capped at 32 characters,
 * that two ids differ, and that a negative length throws IllegalArgumentException.
 */
package com.obvator.paylib.paylibpayment.impl.domain.network.data;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestIdGeneratorTest {
    @Test
    public void givesUpToThirtyTwoRandomHexCharacters() {
        assertTrue(RequestIdGenerator.INSTANCE.generateId(8).matches("[0-9a-f]{8}"));
        // Asking for 40 characters gives 32, the cap.
        assertTrue(RequestIdGenerator.INSTANCE.generateId(40).matches("[0-9a-f]{32}"));
        assertNotEquals(RequestIdGenerator.INSTANCE.generateId(32), RequestIdGenerator.INSTANCE.generateId(32));
        assertThrows(IllegalArgumentException.class, () -> RequestIdGenerator.INSTANCE.generateId(-1));
    }
}
