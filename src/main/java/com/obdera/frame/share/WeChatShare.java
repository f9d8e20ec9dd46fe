/*
 * Shares a web page link through the WeChat SDK. The constructor sets up a shared IWXAPI for an
 * app id, and shareWebpage builds a page message with a title, a description and a thumbnail
 * decoded from a drawable resource. sendRequest posts the message only when the client app is
 * installed.
 */
package com.obdera.frame.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShare {

    /**
     * Static, so every instance uses the api created from the first non-empty appId, and later ids
     * are only re-registered on it. It stays null until such an id is given, and sendRequest needs
     * it set.
     */
    private static IWXAPI api;
    private Activity activity;

    public WeChatShare(Activity activity, String appId) {
        this.activity = activity;

        if (!TextUtils.isEmpty(appId)) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(activity, appId);
            }
            api.registerApp(appId);
        }
    }

    private void sendRequest(SendMessageToWX.Req req) {
        if (api.isWXAppInstalled()) {
            api.sendReq(req);
        } else {
            // With no client installed, nothing is sent and only a short toast is shown.
            Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareWebpage(int scene, String title, String desp, String url, int resId) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desp;
        Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), resId);
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with "webpage" plus the current time in milliseconds, so a time of 1234
        // gives webpage1234.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        sendRequest(req);
    }


    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
