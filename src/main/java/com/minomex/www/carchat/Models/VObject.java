/*
 * Key and value string pair set through the constructor.
 */
package com.minomex.www.carchat.Models;

public class VObject
{
	public String Key;

	public String Value;










	public VObject(String key, String value)
	{
		this.Key = key;
		this.Value = value;
	}
}
