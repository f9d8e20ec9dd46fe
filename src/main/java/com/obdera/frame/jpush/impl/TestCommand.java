/*
 * Command that reads a name and an age from JSON data into a TestBean and shows them in a short
 * Toast.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.widget.Toast;

import com.obdera.frame.jpush.core.Command;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCommand extends Command{
	
	private TestBean bean;

	@Override
	protected void doAction(Context ctx) {
		// The null check covers doAction running before parseData; once parseData has run, the
		// bean is always set, since it is created before parsing starts.
		if (bean != null) {
			Toast.makeText(ctx, String.format("name is %s,age is %d", bean.getName(),bean.getAge()),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void parseData(String data) {
		bean = new TestBean();
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Missing keys give an empty name and age 0, so the Toast then reads "name is ,age is 0".
		bean.setName(json.optString("name", ""));
		bean.setAge(json.optInt("age", 0));
		
	}
	
	
	public class TestBean {
		public String name;
		public int age;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getAge() {
			return age;
		}
		public void setAge(int age) {
			this.age = age;
		}
		
		
	}

}
