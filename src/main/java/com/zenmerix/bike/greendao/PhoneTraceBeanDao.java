/*
 * Maps PhoneTraceBean to the PHONE_TRACE_BEAN table. DaoMaster calls createTable and dropTable.
 * bindValues writes an entity's fields into an insert or update statement, and readEntity and
 * readKey build the entity back from a cursor row. Column positions must agree in all of these
 * methods: Properties ordinal n is cursor column offset + n and statement parameter n + 1.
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
 * DAO for table "PHONE_TRACE_BEAN", in the form greenDAO's generator gives it.
 */
public class PhoneTraceBeanDao extends AbstractDao<PhoneTraceBean, Long> {

    public static final String TABLENAME = "PHONE_TRACE_BEAN";

    /**
     * Properties of entity PhoneTraceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals here follow the column order of createTable; Time, for example, is ordinal
         * 4, read at offset + 4 and bound as parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lat = new Property(1, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(2, double.class, "lng", false, "LNG");
        public final static Property EntityName = new Property(3, String.class, "entityName", false, "ENTITY_NAME");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }


    public PhoneTraceBeanDao(DaoConfig config) {
        super(config);
    }

    public PhoneTraceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LAT, LNG and TIME are NOT NULL to match their primitive fields; ENTITY_NAME may be NULL,
        // like its String field.
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_TRACE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAT\" REAL NOT NULL ," + // 1: lat
                "\"LNG\" REAL NOT NULL ," + // 2: lng
                "\"ENTITY_NAME\" TEXT," + // 3: entityName
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_TRACE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneTraceBean entity) {
        // The statement is reused, so without clearing, a null id or entityName would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite assigns the next key through
            // AUTOINCREMENT.
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLat());
        stmt.bindDouble(3, entity.getLng());

        String entityName = entity.getEntityName();
        if (entityName != null) {
            stmt.bindString(4, entityName);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneTraceBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; a NULL _id becomes a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PhoneTraceBean readEntity(Cursor cursor, int offset) {
        PhoneTraceBean entity = new PhoneTraceBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getDouble(offset + 1), // lat
                cursor.getDouble(offset + 2), // lng
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // entityName
                cursor.getLong(offset + 4) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PhoneTraceBean entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.getDouble(offset + 1));
        entity.setLng(cursor.getDouble(offset + 2));
        entity.setEntityName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PhoneTraceBean entity, long rowId) {
        // For example, inserting a bean with id null that SQLite stores as row 12 sets its id to
        // 12, so a later update or delete can find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PhoneTraceBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhoneTraceBean entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true, so update() may rewrite rows of this table.
        return true;
    }

}
