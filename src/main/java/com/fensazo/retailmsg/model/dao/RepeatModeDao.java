/*
 * Converts RepeatMode objects to rows of the two-column REPEAT_MODE table and back, for
 * AbstractDao. createTable and dropTable manage the schema. The bindValues overloads write id and
 * type to parameters 1 and 2. readKey and the readEntity forms read them from cursor columns
 * offset+0 and offset+1. updateKeyAfterInsert stores the row id in the entity after an insert.
 * Properties, the CREATE statement, the binders and the readers must agree on column order.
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
 * DAO for table "REPEAT_MODE".
 */
public class RepeatModeDao extends AbstractDao<RepeatMode, Long> {

    /**
     * This name also appears as a literal in createTable and dropTable, so a rename must change
     * all three places.
     */
    public static final String TABLENAME = "REPEAT_MODE";

    /**
     * Properties of entity RepeatMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 pairs with cursor column offset+0 and parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
    }

    public RepeatModeDao(DaoConfig config) {
        super(config);
    }

    public RepeatModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // If ifNotExists is false, the statement fails when REPEAT_MODE exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPEAT_MODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT);"); // 1: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPEAT_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RepeatMode entity) {
        // Clears earlier bindings so that a null type ends up as NULL rather than as a stale
        // string.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left unbound, the id is NULL, and SQLite assigns a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RepeatMode entity) {
        // Performs the same binding for Android's SQLiteStatement as the overload above; change
        // both together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RepeatMode readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null fields instead of relying on getLong or
        // getString for NULL.
        RepeatMode entity = new RepeatMode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RepeatMode entity, int offset) {
        // Replaces both fields on the given object, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RepeatMode entity, long rowId) {
        // For example, rowId 4 becomes id 4 and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RepeatMode entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RepeatMode entity) {
        // Expects a non-null entity, unlike getKey, which accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
