/*
 * Keeps curtains in an array that is swapped for a new copy on each add or remove and stays null
 * until the first add. Removal by curtain matches on getSerial and so drops every entry with that
 * serial; removal by index drops one slot. current is only stored and returned here.
 */
package com.dalbevex.curtain;

import java.io.Serializable;
import java.util.Arrays;

public class DalbevexCurtainList implements Serializable{

	private DalbevexCurtain[] DalbevexCurtains;
	private int current = 0;
	
	public DalbevexCurtainList(){
		
	}
	
	public void addCurtain(DalbevexCurtain c)
	{
		if(DalbevexCurtains==null){
			DalbevexCurtains=new DalbevexCurtain[1];
			DalbevexCurtains[0]=c;
		}
		else
		{
			DalbevexCurtain[] c_tmp = new DalbevexCurtain[DalbevexCurtains.length+1];
			System.arraycopy(DalbevexCurtains, 0, c_tmp, 0, DalbevexCurtains.length);
			c_tmp[DalbevexCurtains.length]=c;
			DalbevexCurtains=c_tmp.clone();
		}
	}
	
	public int removeCurtain(DalbevexCurtain c)
	{
		int isexist=0;
		if(DalbevexCurtains!=null){
			DalbevexCurtain[] c_temp = new DalbevexCurtain[DalbevexCurtains.length];
			int n=0;
			for(int i=0;i<DalbevexCurtains.length;i++)
			{
				// Null entries are dropped too, and c must be non-null; isexist is never changed,
				// so 0 is returned in every path.
				if(DalbevexCurtains[i]!=null && !DalbevexCurtains[i].getSerial().equals(c.getSerial())){
					try
					{
						c_temp[n]=DalbevexCurtains[i];
					}catch(Exception e){
						DalbevexCurtains=null;
						return 0;
					}
					
					n++;
				}
			}
			// Removing the last curtain leaves a zero-length array, not null.
			DalbevexCurtains=Arrays.copyOf(c_temp, n);
		}
		return isexist;
	}
	
	public void removeCurtain(int index)
	{
		// A null array or an out-of-range index leaves the list as it is.
		if(DalbevexCurtains!=null && index >= 0 && index < DalbevexCurtains.length){
			DalbevexCurtain[] c_temp = new DalbevexCurtain[DalbevexCurtains.length-1];
			int n=0;
			for(int i=0;i<DalbevexCurtains.length;i++)
			{
				if(i!=index){
					try
					{
						c_temp[n]=DalbevexCurtains[i];
					}catch(Exception e){
						DalbevexCurtains=null;
						return;
					}
					n++;
					
				}
			}
			DalbevexCurtains=c_temp.clone();
		}
	}
	
	
	public DalbevexCurtain[] getCurtains() {
		return DalbevexCurtains;
	}

	public DalbevexCurtain getCurtain(int index)
	{
		DalbevexCurtain c = null;
		try{
			// An out-of-range index or a null array gives null through the caught exception.
			c=DalbevexCurtains[index];
		}
		catch(Exception e)
		{
			
		}
		return c;
	}
	
	public boolean isControler(String wcs)
	{
		try
		{
			// A null array, entry or cleaner throws, the trace is printed and false is returned.
			for(DalbevexCurtain wc:DalbevexCurtains)
			{
				if(wc.getCleaner().getSerial().equals(wcs))
					return true;
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	
	public int getCurrent() {
		return current;
	}

	
	public void setCurrent(int current) {
		this.current = current;
	}
	
	
	
}
