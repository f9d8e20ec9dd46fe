/*
 * Pairs an action string with a list of PushData entries.
 */
package com.obdera.frame.jpush.entity;

import java.util.List;

public class PushInfo {
	

	private String action;
	/**
	 * 推送附带的数据
	 */
	private List<PushData> data ;
	
}
