/*
 * Maps the stored user between its bean and one SQLite row through greenDAO. createTable and
 * dropTable build the schema that the open helper calls. On save, bindValues writes each getter
 * into a reused statement by position, and on load, readKey and the two readEntity methods read
 * the same positions back from a cursor. The column order is the one shared contract: property
 * ordinal n is column n in the CREATE statement, cursor offset n and bind index n + 1. Adding a
 * column means changing all four together and raising the schema version, so that existing
 * databases are rebuilt.
 */
package com.torratix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PUSER_INFO_BEAN": the logged-in user, kept so the login survives a restart.
 * Every column is TEXT, keyed by the user's id.
 */
public class PUserInfoBeanDao extends AbstractDao<PUserInfoBean, String> {

    /**
     * Must match the quoted name inside createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "PUSER_INFO_BEAN";

    /**
     * Properties of entity PUserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, bean property name, primary-key flag and column
         * name; only Id passes true, so it is the key that lookups by key use.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Picurl = new Property(3, String.class, "picurl", false, "PICURL");
        /**
         * Isonline, Isvip and the counts below are TEXT like every other column, so any numeric or
         * flag test happens after loading, on the strings.
         */
        public final static Property Isonline = new Property(4, String.class, "isonline", false, "ISONLINE");
        public final static Property Killernum = new Property(5, String.class, "killernum", false, "KILLERNUM");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
        public final static Property Meili = new Property(7, String.class, "meili", false, "MEILI");
        public final static Property Levelname = new Property(8, String.class, "levelname", false, "LEVELNAME");
        public final static Property Policewin = new Property(9, String.class, "policewin", false, "POLICEWIN");
        public final static Property Personwin = new Property(10, String.class, "personwin", false, "PERSONWIN");
        public final static Property Winnum = new Property(11, String.class, "winnum", false, "WINNUM");
        public final static Property Overtime = new Property(12, String.class, "overtime", false, "OVERTIME");
        public final static Property Gold = new Property(13, String.class, "gold", false, "GOLD");
        public final static Property Isvip = new Property(14, String.class, "isvip", false, "ISVIP");
        public final static Property Playnum = new Property(15, String.class, "playnum", false, "PLAYNUM");
        public final static Property Killerwin = new Property(16, String.class, "killerwin", false, "KILLERWIN");
        public final static Property Point = new Property(17, String.class, "point", false, "POINT");
        public final static Property Policenum = new Property(18, String.class, "policenum", false, "POLICENUM");
        public final static Property Personnum = new Property(19, String.class, "personnum", false, "PERSONNUM");
        public final static Property Familyid = new Property(20, String.class, "familyid", false, "FAMILYID");
        public final static Property Friendly = new Property(21, String.class, "friendly", false, "FRIENDLY");
        public final static Property Familyname = new Property(22, String.class, "familyname", false, "FAMILYNAME");
        /**
         * Mvpnum is ordinal 23, the last column, so a row has 24 columns and readEntity reads
         * offset + 0 through offset + 23.
         */
        public final static Property Mvpnum = new Property(23, String.class, "mvpnum", false, "MVPNUM");
    }


    /**
     * The config, registered by MDaoMaster, carries the column properties, table statements and
     * identity scope that the base class works with.
     */
    public PUserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is even when its columns differ
        // from this list; the open helper passes false because onCreate only runs on a new
        // database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column positions here must follow the Properties ordinals exactly, since reads go by
        // position rather than by name; ID is the only NOT NULL column, so every other field may
        // be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSER_INFO_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"PASSWORD\" TEXT," + // 2: password
                "\"PICURL\" TEXT," + // 3: picurl
                "\"ISONLINE\" TEXT," + // 4: isonline
                "\"KILLERNUM\" TEXT," + // 5: killernum
                "\"NICKNAME\" TEXT," + // 6: nickname
                "\"MEILI\" TEXT," + // 7: meili
                "\"LEVELNAME\" TEXT," + // 8: levelname
                "\"POLICEWIN\" TEXT," + // 9: policewin
                "\"PERSONWIN\" TEXT," + // 10: personwin
                "\"WINNUM\" TEXT," + // 11: winnum
                "\"OVERTIME\" TEXT," + // 12: overtime
                "\"GOLD\" TEXT," + // 13: gold
                "\"ISVIP\" TEXT," + // 14: isvip
                "\"PLAYNUM\" TEXT," + // 15: playnum
                "\"KILLERWIN\" TEXT," + // 16: killerwin
                "\"POINT\" TEXT," + // 17: point
                "\"POLICENUM\" TEXT," + // 18: policenum
                "\"PERSONNUM\" TEXT," + // 19: personnum
                "\"FAMILYID\" TEXT," + // 20: familyid
                "\"FRIENDLY\" TEXT," + // 21: friendly
                "\"FAMILYNAME\" TEXT," + // 22: familyname
                "\"MVPNUM\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true turns the drop into a no-op on a database that never had the table, which
        // the upgrade path relies on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSER_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PUserInfoBean entity) {
        // The statement is reused across saves, so clearing first makes every skipped null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // SQLite parameters count from 1, so bind index = ordinal + 1 (id, ordinal 0, binds at 1);
        // a null id leaves parameter 1 NULL, which the NOT NULL key rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        // Every field below follows the same pattern, and a field left null makes its column NULL,
        // so saving a bean with a null password or gold overwrites the stored value with NULL
        // rather than keeping it.
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String picurl = entity.getPicurl();
        if (picurl != null) {
            stmt.bindString(4, picurl);
        }

        String isonline = entity.getIsonline();
        if (isonline != null) {
            stmt.bindString(5, isonline);
        }

        String killernum = entity.getKillernum();
        if (killernum != null) {
            stmt.bindString(6, killernum);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }

        String meili = entity.getMeili();
        if (meili != null) {
            stmt.bindString(8, meili);
        }

        String levelname = entity.getLevelname();
        if (levelname != null) {
            stmt.bindString(9, levelname);
        }

        String policewin = entity.getPolicewin();
        if (policewin != null) {
            stmt.bindString(10, policewin);
        }

        String personwin = entity.getPersonwin();
        if (personwin != null) {
            stmt.bindString(11, personwin);
        }

        String winnum = entity.getWinnum();
        if (winnum != null) {
            stmt.bindString(12, winnum);
        }

        String overtime = entity.getOvertime();
        if (overtime != null) {
            stmt.bindString(13, overtime);
        }

        String gold = entity.getGold();
        if (gold != null) {
            stmt.bindString(14, gold);
        }

        String isvip = entity.getIsvip();
        if (isvip != null) {
            stmt.bindString(15, isvip);
        }

        String playnum = entity.getPlaynum();
        if (playnum != null) {
            stmt.bindString(16, playnum);
        }

        String killerwin = entity.getKillerwin();
        if (killerwin != null) {
            stmt.bindString(17, killerwin);
        }

        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(18, point);
        }

        String policenum = entity.getPolicenum();
        if (policenum != null) {
            stmt.bindString(19, policenum);
        }

        String personnum = entity.getPersonnum();
        if (personnum != null) {
            stmt.bindString(20, personnum);
        }

        String familyid = entity.getFamilyid();
        if (familyid != null) {
            stmt.bindString(21, familyid);
        }

        String friendly = entity.getFriendly();
        if (friendly != null) {
            stmt.bindString(22, friendly);
        }

        String familyname = entity.getFamilyname();
        if (familyname != null) {
            stmt.bindString(23, familyname);
        }

        // Mvpnum at index 24 is the last parameter, and the statement needs exactly 24
        // placeholders, one per property, for these indexes to line up.
        String mvpnum = entity.getMvpnum();
        if (mvpnum != null) {
            stmt.bindString(24, mvpnum);
        }

    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the cursor's offset, so the base class can look that key up
        // in its identity scope before building a new bean.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PUserInfoBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, larger
        // when other columns come first, so every read adds it; with offset 5, for example, the
        // nickname comes from column 11.
        PUserInfoBean entity = new PUserInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picurl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isonline
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // killernum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // meili
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // levelname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // policewin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // personwin
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // winnum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // overtime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // gold
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isvip
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // playnum
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // killerwin
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // point
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // policenum
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // personnum
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // familyid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // friendly
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // familyname
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // mvpnum
        );
        // The constructor arguments must list the 24 fields in ordinal order; since all are
        // String, a swapped argument would load a column into the wrong field without any error.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PUserInfoBean entity, int offset) {
        // Refills an existing bean in place from the same positions, writing null wherever the
        // column is NULL, so nothing from the bean's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsonline(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKillernum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeili(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLevelname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPolicewin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPersonwin(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWinnum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOvertime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGold(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsvip(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPlaynum(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setKillerwin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPoint(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPolicenum(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPersonnum(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFamilyid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFriendly(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFamilyname(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMvpnum(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PUserInfoBean entity, long rowId) {
        // The key is the text id the bean already holds, so the SQLite rowId of the insert is not
        // used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(PUserInfoBean entity) {
        // A null entity gives a null key rather than throwing; otherwise the key is whatever getId
        // returns, null included.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true marks the bean's key as settable after an insert, so the base class runs
        // updateKeyAfterInsert above for each inserted bean.
        return true;
    }

}
