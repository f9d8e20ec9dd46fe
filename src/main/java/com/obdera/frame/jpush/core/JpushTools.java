/*
 * Builds a PushMessage from a push Bundle and opens the screen its action asks for. parse reads
 * the title and content with fallbacks, then reads the JSON extras: action sits at the top level,
 * and the other fields sit in a JSON object under data. execute picks one handler per action
 * constant, which starts MsgDetailActivity, DownLoadDailog or the app launcher. Activities are
 * started with FLAG_ACTIVITY_NEW_TASK because the context need not be an Activity. After the
 * handler runs, execute marks the message read through DatabaseTools.
 */
package com.obdera.frame.jpush.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.log.Logger;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushTools {

	
	/**
	 * execute compares these values against the action field of the extras JSON.
	 */
	public static final String ACTION_OPEN_APP = "command_action_open_app";
	public static final String ACTION_OPEN_MESSAGE = "command_action_text";
	public static final String ACTION_OPEN_WEB = "command_action_web";	
	public static final String ACTION_UPDATE_APP = "command_action_update";
	public static final String ACTION_OPEN_SHORT = "command_action_short";	

	/**
	 * Returns null when either argument is null; otherwise it always returns a PushMessage, which
	 * may hold only title, content and msgId.
	 */
	public static PushMessage parse(Bundle bundle, String msg_id) {
		if (bundle == null || msg_id == null)
			return null;

		return parseBundle(bundle, msg_id);
	}

	private static PushMessage parseBundle(Bundle bundle, String msg_id) {
		PushMessage pushMessage = new PushMessage();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		if (TextUtils.isEmpty(title))
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

		pushMessage.setPushTitle(title);

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		if (TextUtils.isEmpty(message))
			message = bundle.getString(JPushInterface.EXTRA_ALERT);

		pushMessage.setPushContent(message);
		pushMessage.setMsgId(msg_id);
		
		String extrasStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.e("test", "extraJson=" + extrasStr);
		// Without extras the message has no action, and execute then routes it to the
		// short-message view.
		if (TextUtils.isEmpty(extrasStr))
			return pushMessage;
		
		try {
			// data must be JSON text or a nested object. If data is missing, optString gives "",
			// the JSONException skips the block, and action and all data fields stay unset.
			JSONObject extrasAll = new JSONObject(extrasStr);
			String extras = extrasAll.optString("data");
			JSONObject extrasJson = new JSONObject(extras);
			
			if (extrasJson != null) {
				
				// action is read from the outer object, not from data, and an absent key gives "".
				String action = extrasAll.optString("action", "");
				
				if (action!=null) {					
					pushMessage.setAction(action);
				}else {
					pushMessage.setAction("command_action_short");
				}
				
				// Each field defaults to "" when the data object lacks it.
				pushMessage.setUrl(extrasJson.optString("url",""));
				pushMessage.setPushID(extrasJson.optString("pushID", ""));
				pushMessage.setPushDate(extrasJson.optString("pushDate",""));
				pushMessage.setPushCategory(extrasJson.optString("pushCategory",""));
				pushMessage.setCategoryName(extrasJson.optString("categoryName",""));
				pushMessage.setPushStyle(extrasJson.optString("pushStyle",""));
				pushMessage.setPublisher(extrasJson.optString("publisher",""));
				pushMessage.setMsg(extrasJson.optString("msg",""));
			}
			
		
	
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pushMessage;
	}

	/**
	 * 执行指令
	 * 
	 * @param context
	 * @return 参数为空时返回 false
	 */
	public static boolean execute(Context context, PushMessage pushMessage) {
		// A non-empty action that matches no constant falls back to launching the app, and an
		// empty action opens the short-message view. Whichever handler ran, even one that returned
		// early for missing fields, the message is then marked read and true is returned.
		if (context == null || pushMessage == null) {
			return false;
		}
		String action = pushMessage.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ACTION_OPEN_WEB)) {
				JpushTools.actionOpenWeb(context, pushMessage);
			} else if (action.equals(ACTION_OPEN_APP)) {
				JpushTools.actionOpenApp(context);
			} else if (action.equals(ACTION_UPDATE_APP)) {
				JpushTools.actionUpdateApp(context, pushMessage);
			} else if (action.equals(ACTION_OPEN_MESSAGE)) {
				JpushTools.actionLongMessageDetail(context, pushMessage);
			} else if (action.equals(ACTION_OPEN_SHORT)) {
				JpushTools.actionShortMessageDetail(context, pushMessage);
			}else {
				JpushTools.actionOpenApp(context);
			}
		}else {
			JpushTools.actionShortMessageDetail(context, pushMessage);
			
		}
		// For open-app and update actions, convertToContentValues returns null, so this call
		// writes nothing for them.
		DatabaseTools.updateState(context, pushMessage,true);
		return true;
	}

	/**
	 * 打开应用 <instruction action="command_action_open_app" uri=""
	 * msg="您有一条消息" ret="" sentClass="" receivedClass="" />
	 * 
	 * @param context
	 *            上下文
	 */
	private static void actionOpenApp(Context context) {
		AppUtils.launch(context);
	}

	/**
	 * 更新应用 <instruction action="command_action_update" uri="" msg="您有一条消息"
	 * ret="" sentClass="" receivedClass="" />
	 * 
	 * @param context
	 *            上下文
	 */
	private static void actionUpdateApp(Context context,
			PushMessage pushMessage) {
			// Both url and msg are required; title may be empty and is passed on as is.
			if (pushMessage==null) {
				Logger.error("JPUSH","PushMessage == null");
				return;
			}
		String uri = pushMessage.getUrl();
		String msg = pushMessage.getMsg();
		String title = pushMessage.getPushTitle();
		
		if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(msg)) {
			Logger.error("JPUSH", String.format("url=%s,title=%s,msg=%s", uri, title,msg));
			return;
		}
		// The download dialog receives the URL, title and text under the NOTIFICATION_ keys.
		Intent intent = new Intent(context,DownLoadDailog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NOTIFICATION_URI", uri);
		intent.putExtra("NOTIFICATION_TITLE", title);
		intent.putExtra("NOTIFICATION_MESSAGE", msg);
		context.startActivity(intent);

	}

	/**
	 * 打开网页 <instruction action="command_action_web" uri="" msg="您有一条消息" ret=""
	 * sentClass="" receivedClass="" />
	 * 
	 * @param context
	 *            上下文
	 */
	private static void actionOpenWeb(Context context, PushMessage pushMessage) {
		// Web messages need a URL. The whole PushMessage goes into the push_info extra, so it must
		// be a Parcelable or Serializable type.
		if (pushMessage==null||TextUtils.isEmpty(pushMessage.getUrl())) {
			return;
		}
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("push_info", pushMessage);
		context.startActivity(intent);
		
	}

	/**
	 * 打开短消息
	 * <instruction action="command_action_short" uri="" msg="您有一条消息" ret=""
	 * sentClass="" receivedClass="" />
	 * 
	 * @param context
	 *            上下文
	 */
	private static void actionShortMessageDetail(Context context,PushMessage pushMessage) {
		// Short messages are shown only when their content is non-empty.
		if (pushMessage == null|| TextUtils.isEmpty(pushMessage.getPushContent())) {
			return;
		}
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra("push_info", pushMessage);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	

	/**
	 * 打开文本消息
	 * <instruction action="command_action_text" uri="" msg="您有一条消息" ret=""
	 * sentClass="" receivedClass="" />
	 * 
	 * @param context
	 *            上下文
	 */
	private static void actionLongMessageDetail(Context context,PushMessage pushMessage) {		if (pushMessage== null || TextUtils.isEmpty(pushMessage.getPushID())) {
			return;
		}
		// Long text messages open only when they carry a pushID; without one this handler shows
		// nothing.
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra("push_info", pushMessage);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	

}
