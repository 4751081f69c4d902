/*
 * Holds one ringtone's id, name and uri, and keeps a class-wide table that maps known ringtone
 * keys to display names. isKnown and displayName look names up in that table and return false or
 * the name unchanged when it has no entry. Two entries are equal when name and uri match, and id
 * plays no part.
 */
package com.ralvetix.ipmessenger.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Complex class containing name, URI and id of a ringtone
 */
public class RingtoneEntry implements Serializable {
	
	/**
	 * equals compares name and uri, so a null passed to the constructor makes equals throw.
	 * hashCode is not overridden.
	 */
	private String name = "";
	private String uri = "";
	/**
	 * Not read by equals, so entries that differ only in id compare equal.
	 */
	private int id;
	
	/**
	 * Maps ringtone keys to the names shown to the user; shared by all instances and filled once
	 * when the class loads.
	 */
	static HashMap<String, String> ringtones = new HashMap<String, String>();
	
	// display names of known ringtones
	static{
		ringtones.put("naval_alarm", "Naval - Persistent");
		ringtones.put("notification_sound", "Soothing - Persistent");
	}
	
	
	/**
	 * Overwrites the empty defaults, so a null argument leaves that field null.
	 */
	public RingtoneEntry(int id, String name, String uri) {
		this.id = id;
		this.name = name;
		this.uri = uri;
	}
	
	
	/**
	 * Null returns false before the lookup, and any name missing from the table also returns
	 * false.
	 */
	public static boolean isKnown(String ringtoneName){
		if (ringtoneName == null){
			return false;
		}
		if(ringtones.containsKey(ringtoneName)){
			return true;
		}
		return false;
	}
	
	public static String displayName(String ringtoneName){
		if (ringtoneName != null && ringtones.containsKey(ringtoneName)){
			return ringtones.get(ringtoneName);
		}
		// Unknown names, and null, are returned unchanged.
		return ringtoneName;
	}

	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Returns name, so wherever the entry is shown as text, its name appears.
	 */
	public String toString(){
		return name;
	}
	
	@Override
	public boolean equals(Object object){
		if(object == null){
			return false;
		}
		if(object instanceof RingtoneEntry){
			if(name.equals(((RingtoneEntry) object).getName()) && uri.equals(((RingtoneEntry) object).getUri())){
				return true;
			}
			return false;
		}
		return false;
	}
	
}
