/*
 * Turns a push-notification Bundle into a Command object. parse first flattens the Bundle into a
 * string map with parseBundle, which fills in fallbacks for title and message and takes action and
 * data from the JSON extras. getInstance then uses the action string as a key into the AppConfig
 * properties to find a Command class name. It creates that class by reflection, or a
 * DefaultCommand when no name is configured, and parse finally copies the display fields onto the
 * result.
 */
package com.obdera.frame.jpush.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.jpush.impl.DefaultCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指令工厂
 */
public class CommandFactory {

    /**
     * Title, message, type and msgId are set only when getInstance returned a non-null command;
     * otherwise null is returned as is.
     */
    public static Command parse(Bundle bundle) {
        Command cmd = null;
        Map<String, String> pushMap = CommandFactory.parseBundle(bundle);
        String title = pushMap.get("title");
        String message = pushMap.get("message");
        String action = pushMap.get("action");
        String data = pushMap.get("data");
        String type = pushMap.get("type");
        String msg_id = pushMap.get("msg_id");

        // An action with no class name in the properties, such as the empty string parseBundle
        // substitutes for missing extras, normally yields a DefaultCommand.
        cmd = getInstance(action, data, msg_id);
        if (cmd != null) {
            cmd.title = title;
            cmd.message = message;
            cmd.type = type;
            cmd.msgId = msg_id;

        }
        return cmd;
    }

    /**
     * Same lookup as the three-argument overload, but it leaves msgId unset.
     */
    @Deprecated
    public static Command getInstance(String action, String data) {
        Command cmd = null;
        String className = AppConfig.getInstance().getProperties().getProperty(action);
        if (TextUtils.isEmpty(className)) {
            Log.v("JPUSH", String.format(
                "can not find the class name "
                        + "by the action of %s from property,"
                        + "so create default command.", action));

            cmd = new DefaultCommand();
        } else
            try {
                Class<?> clazz = Class.forName(className);
                cmd = (Command) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        cmd.action = action;
        cmd.data = data;
        return cmd;
    }

    /**
     * The action is used directly as the property key. Its value must be the fully qualified name
     * of a Command type with an accessible no-argument constructor, because Class.newInstance is
     * used to create it.
     */
    public static Command getInstance(String action, String data, String msg_id) {
        Command cmd = null;
        String className = AppConfig.getInstance().getProperties().getProperty(action);
        // TextUtils.isEmpty also covers the null that getProperty returns for an action with no
        // entry.
        if (TextUtils.isEmpty(className)) {
            Log.v("JPUSH", String.format(
                "can not find the class name "
                        + "by the action of %s from property,"
                        + "so create default command.", action));

            cmd = new DefaultCommand();
        } else
            try {
                Class<?> clazz = Class.forName(className);
                cmd = (Command) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        cmd.action = action;
        cmd.data = data;
        cmd.msgId = msg_id;
        return cmd;
    }

    /**
     * Every key in the returned map is always present. Title falls back from EXTRA_TITLE to
     * EXTRA_NOTIFICATION_TITLE and then to a fixed default. Message falls back from EXTRA_MESSAGE
     * to EXTRA_ALERT and then to "". Type and msg_id may be null.
     */
    private static Map<String, String> parseBundle(Bundle bundle) {
        Map<String, String> pushMap = new HashMap<String, String>();
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        if (TextUtils.isEmpty(title))
            title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = "\u6d88\u606f";
        }
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        if (TextUtils.isEmpty(message))
            message = bundle.getString(JPushInterface.EXTRA_ALERT);
        if (TextUtils.isEmpty(message))
            message = "";
        String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        String msg_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        pushMap.put("title", title);
        pushMap.put("message", message);
        pushMap.put("type", type);
        pushMap.put("msg_id", msg_id);

        // A missing extras string becomes "", which JSONObject rejects with JSONException, so the
        // catch below also covers the no-extras case.
        String extrasStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (extrasStr == null)
            extrasStr = "";

        try {
            JSONObject extras = new JSONObject(extrasStr);
            // optString turns an absent key into "", and a nested JSON value under data comes back
            // as its JSON text.
            pushMap.put("action", extras.optString("action", ""));
            pushMap.put("data", extras.optString("data", ""));

        } catch (JSONException e) {
            pushMap.put("action", "");
            pushMap.put("data", "");
        }

        Log.v("JPUSH", "parse bundle get a map:" + pushMap.toString());
        return pushMap;
    }
}
