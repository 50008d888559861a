/*
 * Ties the database to greenDAO: the open helper creates or rebuilds the table, the constructor
 * registers PUserInfoBeanDao's config, and each new session builds its DAOs from those configs. A
 * DAO must be both registered here and created in onCreate, or the sessions and the tables
 * disagree.
 */
package com.torratix.mafia.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.torratix.greendao.DaoSession;
import com.torratix.greendao.PUserInfoBeanDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app's database: registers the DAOs that DaoSession uses and creates their tables.
 * Schema version 1; the only table is the logged-in user (PUserInfoBeanDao).
 */
public class MDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Opens the database, creating the tables on first use. An upgrade drops and recreates every
     * table, so the stored user is lost and has to log in again.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false is enough here because onCreate runs only for a database file that has no
            // tables yet.
            PUserInfoBeanDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the upgrade from failing when the table is missing; raising
            // SCHEMA_VERSION is what starts this path.
            PUserInfoBeanDao.dropTable(db, true);
            onCreate(db);
        }
    }

    public MDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PUserInfoBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope keeps loaded beans per session, so loading the same id twice returns
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
