package com.dalbevex.gas;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Keeps DalbevexGas entries in an array that stays null until the first addGas. Adding and
 * removing each build a new copy. Because of the null start, getGases can return null. getGas
 * catches the failed index and returns null for an empty list or an index out of range.
 * isControler looks for an entry whose cleaner serial equals the given string. The current index
 * is only stored and returned here.
 */
public class DalbevexGasList implements Serializable
{
	private DalbevexGas[] DalbevexGases;
	private int current = 0;
	
	public void addGas(DalbevexGas c)
	{
		// The first add creates a one-slot array; later adds copy the whole array into one that is
		// one slot longer.
		if (DalbevexGases == null)
		{
			DalbevexGases = new DalbevexGas[1];
			DalbevexGases[0] = c;
		}
		else
		{
			DalbevexGas[] c_tmp = new DalbevexGas[DalbevexGases.length+1];
			System.arraycopy(DalbevexGases, 0, c_tmp, 0, DalbevexGases.length);
			c_tmp[DalbevexGases.length] = c;
			DalbevexGases = c_tmp.clone();
		}
	}
	public int removeGas(DalbevexGas c)
	{
		if (DalbevexGases != null)
		{
			// Entries are matched by serial; the result keeps only the entries that differ.
			DalbevexGas[] c_temp = new DalbevexGas[DalbevexGases.length];	
			int n = 0;
			for (int i = 0; i < DalbevexGases.length; i++)
			{
				// Every entry with that serial is dropped, so duplicates all go at once; null
				// entries are dropped too. A null c throws NullPointerException.
				if (DalbevexGases[i] != null &&!DalbevexGases[i].getSerial().equals(c.getSerial()))
				{
					try
					{
						c_temp[n] = DalbevexGases[i];
						n++;
					}
					catch (Exception e)
					{
						DalbevexGases = null;
						return 0;
					}
				}
			}
			// copyOf trims the buffer to the n kept entries. Both removeGas versions can leave a
			// zero-length array, not null.
			DalbevexGases = Arrays.copyOf(c_temp, n);
		}
		return 0;
	}
	public void removeGas(int index)
	{
		// An index outside 0..length-1 is ignored and the array stays unchanged.
		if (DalbevexGases != null && index >= 0 && index < DalbevexGases.length)
		{
			DalbevexGas[] c_temp = new DalbevexGas[DalbevexGases.length - 1];	
			int n = 0;
			for (int i = 0; i < DalbevexGases.length; i++)
			{
				if (i != index)
				{
					try
					{
						c_temp[n] = DalbevexGases[i];
						n++;
					}
					catch (Exception e)
					{
						DalbevexGases = null;
						return;
					}
				}
			}
			DalbevexGases = c_temp.clone();
		}
	}
	public DalbevexGas[] getGases()
	{
		return DalbevexGases;
	}
	public DalbevexGas getGas(int index)
	{
		DalbevexGas gas = null;
		try
		{
			gas = DalbevexGases[index];
		}
		catch (Exception e)
		{
		}
		return gas;
	}


	//判断
	public boolean isControler(String wcs)
	{
		try
		{
			// A null array throws inside the try; the exception is caught, so the method returns
			// false.
			for (DalbevexGas wc : DalbevexGases)
			{
				if (wc.getCleaner().getSerial().equals(wcs))
					return true;
			}
		}
		catch (Exception e)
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
