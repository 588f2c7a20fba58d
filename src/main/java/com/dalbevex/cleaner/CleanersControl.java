/*
 * Stores cleaners in an array with one entry per serial. Every add or remove builds a new array
 * rather than changing its length in place.
 */
package com.dalbevex.cleaner;

import java.io.Serializable;
import java.util.Arrays;

public class CleanersControl implements Serializable {
	private int current = -1;
	private Cleaner[] cleaners;
	
	/**
	 * The boolean only decides whether an existing entry with the same serial is replaced. In both
	 * cases no duplicate serial is added, and a new serial goes at the end.
	 */
	public void addCleaner(Cleaner c,boolean b){
		if(cleaners != null){
			for(int i=0;i<cleaners.length;i++){
				if(cleaners[i].getSerial().equals(c.getSerial())){
					if(b)
					cleaners[i] = c;
					return;
				}
			}
			
			Cleaner[] c_tmp = new Cleaner[cleaners.length + 1];
			System.arraycopy(cleaners, 0, c_tmp, 0, cleaners.length);
			c_tmp[cleaners.length] =c;
			cleaners = c_tmp.clone();
		}else{
			cleaners = new Cleaner[1];
			cleaners[0] = c;
		}
	}
	
	/**
	 * Removes every entry with the given serial; for example, removing B from [A, B, C] gives [A,
	 * C].
	 */
	public void removeCleaner(String s){
		if(cleaners != null){
			Cleaner[] c_temp = new Cleaner[cleaners.length];
			int n = 0;
			for(int i=0;i<cleaners.length;i++){
				if(!cleaners[i].getSerial().equals(s)){
					try {
						c_temp[n++] = cleaners[i];
					} catch (Exception e) {
						cleaners = null;
						return;
					}
				}
			}
			cleaners = Arrays.copyOf(c_temp, n);
		}
	}
	public void removeCleaner(int index){
		// An index outside the array leaves it unchanged.
		if(cleaners != null && index >= 0 && index < cleaners.length){
			Cleaner[] c_temp = new Cleaner[cleaners.length - 1];
			int n = 0;
			for(int i=0;i<cleaners.length;i++){
				if(i != index){
					try {
						c_temp[n++] = cleaners[i];
					} catch (Exception e) {
						cleaners = null;
						return;
					}
				}
			}
			cleaners = c_temp.clone();
		}
	}
	
	/**
	 * Replaces a null array with an empty one, so callers can read length safely.
	 */
	public Cleaner[] getCleaners(){
		if(cleaners == null){
			cleaners = new Cleaner[0];
		}
		return cleaners;
	}
	
	public Cleaner getCleaner(int index){
		Cleaner cleaner = null;
		try{
			// Returns null for an index out of range, and also when no array exists, because the
			// exception is caught.
			if(index<cleaners.length&&index>=0){
				cleaner = cleaners[index];
			}
		}catch(Exception e){}
		return cleaner;
	}
	
	/**
	 * Returns the first entry with this serial, or null when none matches.
	 */
	public Cleaner getCleaner(String s){
		Cleaner cleaner = null;
			try{
				for(Cleaner c : cleaners){
					if(c.getSerial().equals(s)){
						cleaner = c;
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return cleaner;
	}
}
