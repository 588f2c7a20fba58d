/*
 * Parses a two-level menu from text, where lines are separated by CRLF and each line has the form
 * name:entries. The entries part is a semicolon-separated list of name,text pairs. A selection
 * must be made through setFirstSelect before the second-level getters return real data; until then
 * they return a prompt or null.
 */
package com.dalbevex.controler;

/**
 * @Description 二级菜单数据
 */
public class CodeFileInfo {
	private ChildItem[] firstItems;
	private ChildItem[] secondItems;
	private String protectName;
	
	/**
	 * Each line is split at colons and only the first two parts are used. If any line has no
	 * colon, firstItems is set to null for the whole menu. Example: "TV:A,a1;B,b1" gives one item
	 * named TV whose text is "A,a1;B,b1".
	 */
	CodeFileInfo(String str){
		//splitString第一菜单项，null无法进入二级菜单
		String splitString = str;
		String[] stringTemps = splitString.split("\r\n");
		firstItems = new ChildItem[stringTemps.length];
		for(int iti = 0;iti < stringTemps.length;iti ++){
			String[] iTemps = stringTemps[iti].split(":");
			if(iTemps.length <= 1){
				firstItems = null;
				break;
			}
			firstItems[iti] = new ChildItem(iTemps[0],iTemps[1]);
		}
	}
	
	/**
	 * If parsing failed, this returns a one-element array holding a prompt instead of item names.
	 */
	public String[] getFirstItems(){
		String[] reString = null;
		if(firstItems == null){
			reString = new String[]{"请先选择类型"};
		}else{
			reString = new String[firstItems.length];
			int n = 0;
			for(ChildItem ci : firstItems)reString[n++]=ci.getmItemname();
		}
		
		return reString;
	}
	public String[] getSecondItems(){
		String[] reString = null;
		if(secondItems == null){
			reString = new String[]{"请先选择品牌或地区"};
		}else{
			reString = new String[secondItems.length];
			int n = 0;
			for(ChildItem ci : secondItems)reString[n++]=ci.getmItemname();
		}
		
		return reString;
	}
	/**
	 * Joins the selected first-level name, a space and the second-level name. For example, after
	 * selecting TV, item 1 gives "TV B". Returns null before any selection.
	 */
	public String getProtectName(int item){
		if(secondItems == null)return null;
		return protectName + secondItems[item].getmItemname();
	}
	/**
	 * Returns the text half of the chosen pair, for example "b1".
	 */
	public String getFilename(int item){
		if(secondItems == null)return null;
		
		return secondItems[item].getmItemText();
	}
	/**
	 * Rebuilds secondItems and protectName from the chosen first-level entry, so the later
	 * second-level getters all refer to this choice. Returns false and changes nothing when the
	 * menu failed to parse.
	 */
	public boolean setFirstSelect(int item){
		boolean re = false;
		if(firstItems == null)return re;
		else{
			String[] stringTemps = firstItems[item].getmItemText().split(";");
			protectName = firstItems[item].getmItemname()+" ";
			secondItems = new ChildItem[stringTemps.length];
			for(int iti = 0;iti < stringTemps.length;iti ++){
				String[] iTemps = stringTemps[iti].split(",");
				secondItems[iti] = new ChildItem(iTemps[0],iTemps[1]);
			}
			re = true;
		}
		return re;
	}
	
	private class ChildItem{
		private String mItemname;
		private String mItemText;
		ChildItem(String name,String text){
			mItemname = name;
			mItemText = text;
		}
		public String getmItemname() {
			return mItemname;
		}
		public String getmItemText() {
			return mItemText;
		}
	}
}
