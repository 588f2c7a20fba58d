/*
 * Checks how AirCondition.getSendCode picks a block out of the code its controller returns. The
 * code is 231 blocks of 500 bytes, and the first two bytes of each block hold that block's own
 * number. The test then reads that number back from the sent bytes, just after the MAC, after each
 * change of setting.
 */
package com.dalbevex.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.controler.ControlerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirConditionTest {

	/** The block number that getSendCode copied after the MAC (each test block holds its number). */
	private static int block(byte[] sent) {
		// Big-endian: bytes 0x00 and 0xE6 give 230.
		return (sent[8] & 0xff) << 8 | (sent[9] & 0xff);
	}

	@Test
	public void blockIndexFollowsModeWindSpeedAndTemperature() {
		// Numbers 0 to 230 fit in two bytes, so the high byte written is always 0.
		final byte[] code = new byte[231 * 500];
		for (int i = 0; i < 231; i++) {
			code[i * 500] = (byte) (i >> 8);
			code[i * 500 + 1] = (byte) i;
		}
		AirCondition ac = new AirCondition("ac", new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 },
				new Cleaner(".hub", "1", "1"));
		ac.controlerSend = new ControlerInterface() {
			public byte[] getAllCode() {
				return code;
			}

			public void sendCommend(byte[] d) {
			}

			public void callbackConnect() {
			}
		};
		// With the default settings and argument 2, block 16 is picked.
		assertEquals(16, block(ac.getSendCode(true, 2)));
		ac.setMode(1);
		ac.setWind(1);
		ac.setWindSpeed(3);
		ac.setTemperate(30);
		// Mode 1, wind 1, speed 3 and 30 degrees land on 230, the last block; raising the
		// temperature and then setting 12 still gives 230.
		assertEquals(112 + 56 + 42 + 20, block(ac.getSendCode(true, 2)));
		ac.setTemperateUp();
		ac.setTemperate(12);
		assertEquals(230, block(ac.getSendCode(true, 2)));
		ac.setWindSpeedUp();
		ac.setTemperateDown();
		assertEquals(112 + 56 + 19, block(ac.getSendCode(true, 2)));

		assertEquals(1, block(ac.getSendCode(true, 1)));
		ac.setPower(true);
		assertEquals(0, block(ac.getSendCode(true, 1)));
		ac.setOtherMode();
		assertEquals(3, block(ac.getSendCode(true, 3)));
		assertEquals(8, block(ac.getSendCode(false, 8)));
		// Byte 7 of the result is 8, the same as the last byte of the MAC.
		assertEquals(8, ac.getSendCode(false, 8)[7]);
		// 231 is one past the last block, so getSendCode returns null.
		assertNull(ac.getSendCode(false, 231));

		ac.setTing(1);
		// The pattern accepts either of two minute counts after the leading 1.
		assertTrue(ac.getTingString(), ac.getTingString().matches("1(19|20)分钟"));
	}
}
