/*
 * Checks CodeFileInfo's two-level menu, parsed from text with one brand per CRLF line in the form
 * brand:model,file;model,file. setFirstSelect picks a brand, and the second items, file names and
 * product names then come from that brand.
 */
package com.dalbevex.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeFileInfoTest {

	@Test
	public void brandThenModelMenus() {
		CodeFileInfo info = new CodeFileInfo("格力:型号一,KTB001;型号二,KTA001\r\n美的:型号一,KTA002");
		assertArrayEquals(new String[] { "格力", "美的" }, info.getFirstItems());
		// Before a brand is picked, the second menu is a single prompt and there is no file name.
		assertArrayEquals(new String[] { "请先选择品牌或地区" }, info.getSecondItems());
		assertNull(info.getFilename(0));

		assertTrue(info.setFirstSelect(0));
		assertArrayEquals(new String[] { "型号一", "型号二" }, info.getSecondItems());
		assertEquals("KTA001", info.getFilename(1));
		assertEquals("格力 型号二", info.getProtectName(1));
		assertEquals("格力 型号一", info.getProtectName(0));

		assertTrue(info.setFirstSelect(1));
		assertArrayEquals(new String[] { "型号一" }, info.getSecondItems());
		assertEquals("美的 型号一", info.getProtectName(0));
	}

	@Test
	public void aLineWithoutNameGivesOnlyThePrompt() {
		CodeFileInfo info = new CodeFileInfo("格力:型号一,KTB001\r\nno list here");
		// One line without a colon spoils the whole text: the first menu falls back to a prompt
		// and no brand can be picked.
		assertArrayEquals(new String[] { "请先选择类型" }, info.getFirstItems());
		assertFalse(info.setFirstSelect(0));
		assertNull(info.getProtectName(0));
	}
}
