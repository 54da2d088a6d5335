/*
 * Response that extends ResponseEntity with a list of STItemEntity items, which stays null until
 * set.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

public class RelativeSTResEntity extends ResponseEntity{
	private ArrayList<STItemEntity> itemEntities=null;

	public ArrayList<STItemEntity> getItemEntities() {
		return itemEntities;
	}

	public void setItemEntities(ArrayList<STItemEntity> itemEntities) {
		this.itemEntities = itemEntities;
	}
}
