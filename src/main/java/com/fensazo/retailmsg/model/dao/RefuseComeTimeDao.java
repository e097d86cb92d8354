/*
 * Converts RefuseComeTime objects to rows of the REFUSE_COME_TIME table and back, for AbstractDao.
 * createTable and dropTable manage the table. The bindValues overloads write id, type and time
 * into parameters 1 to 3. readKey and the readEntity forms read them from cursor columns offset+0
 * to offset+2. updateKeyAfterInsert puts the inserted row id into the entity. The column order in
 * Properties, the CREATE statement, the binders and the readers must stay identical.
 */
package com.fensazo.retailmsg.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REFUSE_COME_TIME".
 */
public class RefuseComeTimeDao extends AbstractDao<RefuseComeTime, Long> {

    /**
     * createTable and dropTable hard-code this name as well, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "REFUSE_COME_TIME";

    /**
     * Properties of entity RefuseComeTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        /**
         * Ordinal 2 maps to cursor column offset+2 and parameter 3. Reordering a property means
         * updating the binders and readers to match.
         */
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
    }

    public RefuseComeTimeDao(DaoConfig config) {
        super(config);
    }

    public RefuseComeTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // If ifNotExists is false, creating a table that already exists raises an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REFUSE_COME_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"TIME\" TEXT);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REFUSE_COME_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RefuseComeTime entity) {
        // Starting from cleared bindings ensures that a null type or time is written as NULL, not
        // as a leftover value from a prior entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite chooses the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RefuseComeTime entity) {
        // Has the same logic as the DatabaseStatement overload, for Android's SQLiteStatement.
        // Keep the two identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset gives the first column of this entity within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RefuseComeTime readEntity(Cursor cursor, int offset) {
        RefuseComeTime entity = new RefuseComeTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RefuseComeTime entity, int offset) {
        // Overwrites the existing object's fields, with null for each NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(RefuseComeTime entity, long rowId) {
        // For example, an insert returning rowId 9 sets id 9 and returns 9.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RefuseComeTime entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RefuseComeTime entity) {
        // The entity argument must not be null. Only a null id makes this false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
