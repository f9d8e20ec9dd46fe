/*
 * Command that does nothing: it sets action and data to empty strings and leaves both its parse
 * and action hooks empty.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;

import com.obdera.frame.jpush.core.Command;

public class DefaultCommand extends Command {
    public DefaultCommand() {
        action = "";
        data = "";
    }

    @Override
    protected void parseData(String data) {
        // 默认action 无业务
    }

    @Override
    protected void doAction(Context ctx) {
        // 默认action 无业务
    }

}
