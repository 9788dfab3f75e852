/*
 * Maps User to the USER table the same way PhoneTraceBeanDao maps trace points. createTable and
 * dropTable serve DaoMaster, bindValues fills insert and update statements, and readEntity and
 * readKey rebuild a User from a cursor row. The Properties ordinal of each field is both its
 * cursor offset and its statement parameter minus one, so the seven columns must stay in the same
 * order across all these methods. DBHelper inserts a User made by Gson, whose id is null, and
 * later updates the one it reads back, which carries its row id.
 */
package com.zenmerix.bike.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER", in the form greenDAO's generator gives it.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order of createTable; STATUS, ordinal 6, is read at offset +
         * 6 and bound as parameter 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property WechatId = new Property(4, String.class, "wechatId", false, "WECHAT_ID");
        public final static Property WechatName = new Property(5, String.class, "wechatName", false, "WECHAT_NAME");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every text column may be NULL, because Gson leaves fields null when their JSON keys are
        // absent; STATUS is NOT NULL to match the int field, which defaults to 0.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"TOKEN\" TEXT," + // 2: token
                "\"MOBILE\" TEXT," + // 3: mobile
                "\"WECHAT_ID\" TEXT," + // 4: wechatId
                "\"WECHAT_NAME\" TEXT," + // 5: wechatName
                "\"STATUS\" INTEGER NOT NULL );"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first makes each null field below go in as NULL rather than keep a value bound
        // for an earlier user.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left unbound when null, as on a User straight from Gson, so SQLite assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }

        String wechatId = entity.getWechatId();
        if (wechatId != null) {
            stmt.bindString(5, wechatId);
        }

        String wechatName = entity.getWechatName();
        if (wechatName != null) {
            stmt.bindString(6, wechatName);
        }
        // Status is always bound, since an int cannot be null.
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // A NULL text column becomes a null field, which matches a missing JSON key on the Gson
        // side.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wechatId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wechatName
                cursor.getInt(offset + 6) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWechatId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWechatName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // For example, the first user inserted into a table that never held a row gets row id 1
        // here; a later updateUser on that object then uses key 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // False for a User made by Gson, whose id stays null until it is inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true, so updateUser may rewrite the stored row.
        return true;
    }

}
