/*
 * Converts PayType objects to rows of the PAY_TYPE table and back, for AbstractDao. createTable
 * and dropTable manage the table. The bindValues overloads write id, type and updateTime to
 * parameters 1 to 3. readKey and the readEntity forms read them from cursor columns offset+0 to
 * offset+2. updateKeyAfterInsert stores the row id in the entity once it has been inserted. Column
 * order has to agree in Properties, the CREATE statement, the binders and the readers.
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
 * DAO for table "PAY_TYPE".
 */
public class PayTypeDao extends AbstractDao<PayType, Long> {

    /**
     * The same name is written out in the createTable and dropTable SQL, so a change must be made
     * in all three places.
     */
    public static final String TABLENAME = "PAY_TYPE";

    /**
     * Properties of entity PayType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        /**
         * Ordinal 2 matches cursor column offset+2 and statement parameter 3.
         */
        public final static Property UpdateTime = new Property(2, String.class, "updateTime", false, "UPDATE_TIME");
    }

    public PayTypeDao(DaoConfig config) {
        super(config);
    }

    public PayTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing false makes the call fail on a database that already has PAY_TYPE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"UPDATE_TIME\" TEXT);"); // 2: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PayType entity) {
        // After clearing, any parameter skipped below is NULL. This stops a value bound for a
        // previous entity from reaching this row.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id, _id stays NULL and SQLite generates the rowid itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(3, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PayType entity) {
        // Performs the same binding as the DatabaseStatement overload, but for Android's
        // SQLiteStatement. Change both overloads together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(3, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor; with offset 0, the key
        // comes from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PayType readEntity(Cursor cursor, int offset) {
        PayType entity = new PayType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayType entity, int offset) {
        // Replaces all three fields, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(PayType entity, long rowId) {
        // The rowId from the insert becomes both the entity id and the returned key; for example,
        // 3 yields id 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayType entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PayType entity) {
        // Requires a non-null entity. A null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
