/*
 * A named label with a timestamp, where equality depends on the name alone.
 */
package com.ralvetix.ipmessenger.model;

public class Label {
	private long timestamp;
	private String name = "";

	/**
	 * Only the name is compared and the timestamp is ignored, so labels named "work" with
	 * different timestamps are equal. The name starts as "" rather than null.
	 */
	@Override
	public boolean equals(Object object){
		if(object == null){
			return false;
		}
		if(object instanceof Label){
			return name.equals(((Label) object).getName());
		}
		return false;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
