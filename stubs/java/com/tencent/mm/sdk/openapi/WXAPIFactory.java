package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK, which can't be had here. WeChat counts as installed when its
 * package is on the device; a sent request is kept as the last one and goes nowhere.
 */
public class WXAPIFactory {
	public static SendMessageToWX.Req lastRequest;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null && id.length() > 0;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// Only stored here; the WeChat SDK would open WeChat with it.
				lastRequest = req;
				return true;
			}
		};
	}
}
