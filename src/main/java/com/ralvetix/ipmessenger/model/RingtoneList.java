package com.ralvetix.ipmessenger.model;

import java.util.ArrayList;

/**
 * List of complex ringtones supporting string name and integer id
 *
 */

public class RingtoneList extends ArrayList<RingtoneEntry>{

	public RingtoneList(){
		super();
	}
	
	@Override
	public boolean contains(Object object) {
		return super.contains(object);
	}
	
	/**
	 * Looks for a matching id first; when no id matches, the item at that position is returned,
	 * and a position at or above size() throws.
	 */
	public RingtoneEntry findById(int ringtoneId){
		for (int i = 0; i < size(); i++){
			if(get(i).getId() == ringtoneId){
				return get(i);
			}
		}
		if(ringtoneId >= size()){
			throw new IndexOutOfBoundsException("Invalid index " + ringtoneId + ", size is " + size());
		}
		
		return super.get(ringtoneId);
	}

}
