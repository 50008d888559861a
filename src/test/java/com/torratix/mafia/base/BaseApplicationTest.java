/*
 * Checks the application that Robolectric creates. It is the getInstance singleton, it has made
 * its database file and the table for PUserInfoBean, nobody is logged in, and locationService is
 * set.
 */
package com.torratix.mafia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.torratix.greendao.PUserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startsAndOpensItsDatabaseThroughMDaoMaster() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, BaseApplication.getInstance());
        assertTrue(app.getDatabasePath("Maifa.db").exists());
        // The table name comes from the DAO, so the query follows the entity's table name.
        // sqlite_master lists the tables that SQLite holds.
        Cursor c = app.getDb().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{app.getDaoSession().getPUserInfoBeanDao().getTablename()});
        // moveToFirst is true only when a row came back, that is, only when the table exists.
        assertTrue(c.moveToFirst());
        c.close();
        assertFalse(app.isLogin());
        assertNotNull(app.locationService);
    }
}
