/*
 * Checks that changeData returns a new array with 0x7E inserted before every 0x2B ('+') and 0x0A
 * (newline) byte, all other bytes kept as they are.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GlobalValTest {

	@Test
	public void changeDataEscapesPlusAndNewlineAndKeepsEveryByte() {
		byte[] frame = { 0x01, 0x2B, 0x02, 0x0A, 0x03 };
		assertArrayEquals(new byte[] { 0x01, 0x7E, 0x2B, 0x02, 0x7E, 0x0A, 0x03 },
				GlobalVal.changeData(frame));
		// The input frame must stay unchanged; five bytes with two of them escaped give seven.
		assertArrayEquals(new byte[] { 0x01, 0x2B, 0x02, 0x0A, 0x03 }, frame);
		assertArrayEquals(new byte[] { 0x7E, 0x0A }, GlobalVal.changeData(new byte[] { 0x0A }));
		assertArrayEquals(new byte[] { 0x05, 0x06 }, GlobalVal.changeData(new byte[] { 0x05, 0x06 }));
	}
}
