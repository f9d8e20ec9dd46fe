/*
 * Command that ignores its push data; its action hands the Context to AppUtils.launch, so any
 * payload gives the same result.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;

import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.util.AppUtils;

/**
 * 
 * 类描述:<br>
 * 打开应用
 *
 */
public class OpenAppCommand extends Command {
	private static final String TAG = OpenAppCommand.class.getSimpleName();

	@Override
	protected void parseData(String data) {
		
	}

	@Override
	protected void doAction(Context ctx) {

		AppUtils.launch(ctx);
	}

	


}
