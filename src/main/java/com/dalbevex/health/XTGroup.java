package com.dalbevex.health;

import java.io.Serializable;

/**
 * Serializable group of XTUser entries with an id and an optional password. The getters return ""
 * in place of a null id or password. mCount is taken from the array length at construction and
 * stays 0 for a null array.
 */
public class XTGroup implements Serializable{
	
	private String mID;
	private XTUser[] mUsers;
	private int mCount;
	private String mPassword;
	
	public XTGroup(String id, XTUser[] users)
	{
		mID = id;
		mUsers = users;
		if (users != null)
			mCount = users.length;
	}
	
	public XTGroup(String id, String psw, XTUser[] users)
	{
		mID = id;
		mUsers = users;
		mPassword = psw;
		if (users != null)
			mCount = users.length;
	}

	public int getCount()
	{
		return mCount;
	}
	
	public String getGroupID()
	{
		return (mID == null) ? "" : mID;
	}
	
	public String getPassword()
	{
		return (mPassword == null) ? "" : mPassword;
	}
	
	public void setPassword(String password)
	{
		mPassword = password;
	}
	
	public XTUser[] getAllUser()
	{
		return mUsers;
	}

	public XTUser getUser(String id)
	{
		XTUser user = null;
		if (mUsers != null)
		{
			for (XTUser u : mUsers)
			{
				// The first user whose id matches wins. A null id or a null array returns null.
				if (id != null && id.equals(u.getID()))
				{
					user = u;
					break;
				}
			}
		}
		return user;
	}
	
	/**
	 * Each match builds a new array one slot longer and copies the earlier matches into it. With
	 * two matches, the first gives [u1] and the second gives [u1, u2]. When nothing matches, the
	 * result is null, not an empty array.
	 */
	public XTUser[] getUserByName(String name)
	{
		XTUser[] users = null;
		XTUser[] users_temp = null;
		int count_temp = 0;
		
		if (mUsers != null)
		{
			for (XTUser u : mUsers)
			{
				if (name != null && name.equals(u.getName()))
				{
					users_temp = users;
					count_temp++;
					users = new XTUser[count_temp];
					users[count_temp - 1] = u;
					if (count_temp - 1 > 0)
						System.arraycopy(users_temp, 0, users, 0, count_temp - 1);
				}
			}
		}
		return users;
	}
}
