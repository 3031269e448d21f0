/*
 * Opens the database lazily on the first getPictureEntityDao call and keeps one PictureEntityDao
 * for the app's life; the method is synchronized so two threads cannot both build a helper.
 */
package com.syrerex.veltetia.database;

import com.syrerex.veltetia.database.entity.PictureEntityDao;
import com.veltetia.common.App;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the app database on first use and hands out its DAOs.
 */
public class DatabaseManager {

    private static PictureEntityDao pictureEntityDao;

    public static synchronized PictureEntityDao getPictureEntityDao() {
        if (pictureEntityDao == null) {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(App.getInstance(), "veltetia.db", 1) {
                @Override
                public void onCreate(Database db) {
                    // Runs only when the database file is first created; true adds IF NOT EXISTS
                    // to the statement.
                    PictureEntityDao.createTable(db, true);
                }
            };
            pictureEntityDao = new PictureEntityDao(new DaoConfig(helper.getWritableDb(), PictureEntityDao.class));
        }
        return pictureEntityDao;
    }
}
