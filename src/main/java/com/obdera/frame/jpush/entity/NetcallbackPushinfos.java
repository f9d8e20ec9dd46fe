/*
 * Serializable response wrapper that reads a status code and the pushMsgList array into
 * PushMessage objects through fillObject.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetcallbackPushinfos implements Serializable{
	
	private static final long serialVersionUID = 1861629493552228017L;
	private int code;
	private ArrayList<PushMessage> messages=new ArrayList<PushMessage>();
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ArrayList<PushMessage> getMessages() {
		return messages;
	}
	public void setMessages(ArrayList<PushMessage> messages) {
		this.messages = messages;
	}
	/**
	 * Unlike CategoryStyle, one try wraps the whole loop, so the first element that is not an
	 * object stops parsing and keeps only the messages read before it; if element two of four
	 * fails, one message remains. The code is set before the loop, so it survives such a failure.
	 */
	public void fillObject(JSONObject obj) {
		try {
			code=obj.optInt("code", 0);
			messages=new ArrayList<PushMessage>();
			JSONArray array=obj.optJSONArray("pushMsgList");
			int length=array==null?0:array.length();
			if(null!=array&&length>0){
				for(int i=0;i<length;i++){
					PushMessage message=new PushMessage();
					message.fillObject(array.getJSONObject(i));
					messages.add(message);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
