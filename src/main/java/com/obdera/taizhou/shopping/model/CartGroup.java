/*
 * Groups cart items under one display name. The item list is stored and returned by reference, and
 * it stays null until setItems is called.
 */
package com.obdera.taizhou.shopping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *购物组 
 *
 */
public class CartGroup implements Serializable {
	
	private String groupName;
	private ArrayList<CartItem> items;
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public ArrayList<CartItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<CartItem> items) {
		this.items = items;
	}

}
