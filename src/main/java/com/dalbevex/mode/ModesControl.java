/*
 * Keeps the saved scene modes in an array that is copied into a new one on each add or remove; a
 * null array stands for no modes.
 */
package com.dalbevex.mode;

import java.io.Serializable;

public class ModesControl implements Serializable {
	private ModeClass[] modeclasses;

	public void addModeClass(ModeClass mc) {
		if (modeclasses == null) {
			modeclasses = new ModeClass[1];
			modeclasses[0] = mc;
		} else {
			ModeClass[] mc_tmp = new ModeClass[modeclasses.length + 1];
			System.arraycopy(modeclasses, 0, mc_tmp, 0, modeclasses.length);
			mc_tmp[modeclasses.length] = mc;
			modeclasses = mc_tmp.clone();
		}
	}

	/**
	 * Removes the mode at index and shifts later ones down; for example, A,B,C with index 1 gives
	 * A,C.
	 */
	public void removeMode(int index) {
		if (modeclasses != null) {
			ModeClass[] mc_temp = new ModeClass[modeclasses.length - 1];
			int n = 0;
			for (int i = 0; i < modeclasses.length; i++) {
				if (i != index) {
					try {
						mc_temp[n] = modeclasses[i];						
					} catch (Exception e) {
						modeclasses = null;
						return;
					}
					n++;
				}
			}
			modeclasses = mc_temp.clone();
		}
	}
	
	/**
	 * Never returns null: an absent list becomes an empty array.
	 */
	public ModeClass[] getModeclasses(){
		if(modeclasses==null){
			modeclasses=new ModeClass[0];
		}
		return modeclasses;
	}
	
	/**
	 * Returns null for an index out of range; the catch also covers a list that was never filled.
	 */
	public ModeClass getModecalss(int index){
		ModeClass mc=null;
		try{
			if((index>=0)&&(index<modeclasses.length)){
				mc=modeclasses[index];
			}
		}catch(Exception e){
		}
		return mc;
	}
}
