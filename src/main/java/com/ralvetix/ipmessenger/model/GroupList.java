package com.ralvetix.ipmessenger.model;

import com.ralvetix.core.JGroup;

import java.util.ArrayList;

/**
 * List of groups that treats groups with the same name as equal in contains
 *
 */

public class GroupList extends ArrayList<JGroup> {

	/**
	 * Groups match by name only; a null name on a list item throws.
	 */
	@Override
	public boolean contains(Object object) {
		if(object instanceof JGroup){
			for (int i = 0; i < this.size(); i++){
				Object item = this.get(i);
				if(item instanceof JGroup){
					String groupname1 = ((JGroup) item).getName();
					String groupname2 = ((JGroup) object).getName();
					if(groupname1.equals(groupname2)){
						return true;
					}else{
						continue;
					}
				}else{
					continue;
				}
			}
		}
		
		return super.contains(object);
	}
}
