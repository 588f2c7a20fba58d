package com.dalbevex.health;

/**
 * Plain holder for one display cell: its texts, background color and image resource.
 */
public class CellShowData{
	public String nameText;
	public String typeText;
	public int bgColor;
	public int imageRes;
	public String valueText;
}
