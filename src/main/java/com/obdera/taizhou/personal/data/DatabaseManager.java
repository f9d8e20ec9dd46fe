/*
 * Keeps one lazily created manager for the user database; openDatabase fills the inherited
 * database field with the writable database from the UserDbHelper singleton, built on the
 * application context.
 */
package com.obdera.taizhou.personal.data;

import com.obdera.database.base.BaseDbManager;
import com.obdera.taizhou.phone.ui.ModelApplication;

/**
 * 保存用户信息的数据库操作
 *
 */
public class DatabaseManager extends BaseDbManager {
    private static DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    @Override
    public void openDatabase() {
        database = UserDbHelper.getInstance(ModelApplication.appContext).getWritableDatabase();
    }


}
