/*
 * Pairs a preference key with a value of any type, held as Object.
 */
package com.valvito.reader.bean;

public class SharedPreferenceRecord {

	public String key;
	public Object value;

}
