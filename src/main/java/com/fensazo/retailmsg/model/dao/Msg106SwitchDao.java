/*
 * Converts Msg106Switch objects to rows of the two-column MSG106_SWITCH table and back, for
 * AbstractDao. createTable and dropTable manage the schema. The bindValues overloads put id and
 * state into statement parameters 1 and 2. readKey and the readEntity forms take them from cursor
 * columns offset+0 and offset+1. updateKeyAfterInsert writes the row id back into the entity after
 * an insert. Properties, the CREATE statement, the binders and the readers must all keep the same
 * column order.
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
 * DAO for table "MSG106_SWITCH".
 */
public class Msg106SwitchDao extends AbstractDao<Msg106Switch, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "MSG106_SWITCH";

    /**
     * Properties of entity Msg106Switch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset+0 and statement parameter 1, and ordinal 1
         * matches offset+1 and parameter 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property State = new Property(1, String.class, "state", false, "STATE");
    }

    public Msg106SwitchDao(DaoConfig config) {
        super(config);
    }

    public Msg106SwitchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // If ifNotExists is false, SQLite reports an error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG106_SWITCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATE\" TEXT);"); // 1: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG106_SWITCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Msg106Switch entity) {
        // Resets every parameter to NULL, so a null state is stored as NULL rather than as a
        // string left bound from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound inserts NULL into the INTEGER PRIMARY KEY, and SQLite then picks
        // a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(2, state);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Msg106Switch entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must stay
        // in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(2, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Msg106Switch readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as null instead of relying on what getLong or
        // getString return for NULL.
        Msg106Switch entity = new Msg106Switch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Msg106Switch entity, int offset) {
        // Writes into an existing object, so NULL columns clear the matching fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setState(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Msg106Switch entity, long rowId) {
        // For example, an insert that returns rowId 12 leaves the entity id at 12, and 12 is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Msg106Switch entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Msg106Switch entity) {
        // The entity itself must be non-null here, unlike getKey, which returns null for a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
