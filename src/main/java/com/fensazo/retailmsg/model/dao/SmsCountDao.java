/*
 * Maps SmsCount objects to the SMS_COUNT table through the hooks greenDAO's AbstractDao calls for
 * inserts, updates, loads and key handling. The column order (_id, USERNAME, PASSWORD, SMSCOUNT)
 * is shared by the Properties ordinals, the CREATE TABLE statement, the 1-based bind positions and
 * the cursor offsets, so all four must change together. The key is the SQLite row id. A null id is
 * left unbound so SQLite assigns one, and updateKeyAfterInsert then writes it back into the
 * entity.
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
 * DAO for table "SMS_COUNT".
 */
public class SmsCountDao extends AbstractDao<SmsCount, Long> {

    public static final String TABLENAME = "SMS_COUNT";

    /**
     * Properties of entity SmsCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for cursor offsets (bind position is
         * ordinal plus one), and true marks the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Smscount = new Property(3, String.class, "smscount", false, "SMSCOUNT");
    }

    public SmsCountDao(DaoConfig config) {
        super(config);
    }

    public SmsCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so inserting
        // NULL there gets the next free row id.
        db.execSQL("CREATE TABLE " + constraint + "\"SMS_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERNAME\" TEXT ," + // 1: username
                "\"PASSWORD\" TEXT ," + // 2: password
                "\"SMSCOUNT\" TEXT);"); // 3: smscount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMS_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmsCount entity) {
        // A null field is simply not bound below, so clearing first makes it go in as SQL NULL
        // rather than a value left from an earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which lets SQLite choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String smscount = entity.getSmscount();
        if (smscount != null) {
            // Position 4 is Property ordinal 3 plus one, because statement parameters start at 1
            // while ordinals start at 0.
            stmt.bindString(4, smscount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmsCount entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String smscount = entity.getSmscount();
        if (smscount != null) {
            stmt.bindString(4, smscount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so with offset 2
        // the key is read from column 2; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SmsCount readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong on a NULL column does not return
        // null, which would turn a missing key into a number.
        SmsCount entity = new SmsCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // smscount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SmsCount entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSmscount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SmsCount entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it on the entity lets later updates and
        // deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SmsCount entity) {
        // A null entity gives a null key here instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SmsCount entity) {
        // Tells a new entity (null id, still to be inserted) from one that already has a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
