/*
 * Converts SendRecord objects to rows of the four-column SEND_RECORD table and back, for
 * AbstractDao. createTable and dropTable manage the schema. The bindValues overloads write id,
 * number, time and content into parameters 1 to 4. readKey and both readEntity forms take the same
 * fields from cursor columns offset+0 to offset+3. updateKeyAfterInsert writes the inserted row id
 * back into the entity. Any column change must be made in step across Properties, the CREATE
 * statement, the binders and the readers.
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
 * DAO for table "SEND_RECORD".
 */
public class SendRecordDao extends AbstractDao<SendRecord, Long> {

    /**
     * createTable and dropTable repeat this name in their SQL, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "SEND_RECORD";

    /**
     * Properties of entity SendRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal is its cursor column after offset and, plus one, its statement
         * parameter index. For example, Content has ordinal 3, column offset+3 and parameter 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public SendRecordDao(DaoConfig config) {
        super(config);
    }

    public SendRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // If ifNotExists is false, SQLite reports an error when SEND_RECORD is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEND_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" TEXT ," + // 1: number
                "\"TIME\" TEXT ," + // 2: time
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEND_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SendRecord entity) {
        // Every parameter starts as NULL after this call. Any of number, time or content that is
        // null is therefore stored as NULL, not as a value still bound from the previous record.
        stmt.clearBindings();

        Long id = entity.getId();
        // A missing id keeps _id NULL, and SQLite assigns a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SendRecord entity) {
        // Repeats the DatabaseStatement overload for Android's SQLiteStatement; the parameter
        // indexes in both must match Properties.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row. For example, with offset 0
        // the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SendRecord readEntity(Cursor cursor, int offset) {
        // Each column is guarded with isNull, so NULL arrives as a null field and not as whatever
        // getLong or getString would give.
        SendRecord entity = new SendRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SendRecord entity, int offset) {
        // Refreshes an existing object in place, setting null for every NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SendRecord entity, long rowId) {
        // For example, an insert returning rowId 21 sets id 21 and returns 21 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SendRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SendRecord entity) {
        // The entity must be non-null here. Only a null id makes the result false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
