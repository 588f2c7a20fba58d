/*
 * Checks that CommendList.addData joins byte arrays in order, skips null parts, and returns null
 * when nothing is left.
 */
package com.dalbevex.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommendListTest {

	@Test
	public void addDataJoinsInOrderSkippingNullsAndGivesNullWhenEmpty() {
		assertArrayEquals(new byte[] { 1, 2, 3 },
				CommendList.addData(new byte[] { 1, 2 }, null, new byte[] { 3 }));
		// An empty part adds no bytes, so the result is null rather than an empty array.
		assertNull(CommendList.addData(new byte[0], null));
		assertNull(CommendList.addData((byte[][]) null));
	}
}
