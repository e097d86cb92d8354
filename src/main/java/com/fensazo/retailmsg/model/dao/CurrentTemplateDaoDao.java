/*
 * Maps CurrentTemplateDao entities to the CURRENT_TEMPLATE_DAO table for greenDAO. createTable and
 * dropTable manage the table, and the bindValues overloads turn an entity into statement
 * parameters. readKey and readEntity turn cursor rows back into keys and entities, and
 * updateKeyAfterInsert stores the rowid. Column positions are fixed as id, type, content in the
 * Properties ordinals, the CREATE TABLE list, the 1-based bind indexes and the 0-based cursor
 * offsets, so a new column must take the same position in all of them.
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
 * DAO for table "CURRENT_TEMPLATE_DAO".
 */
public class CurrentTemplateDaoDao extends AbstractDao<CurrentTemplateDao, Long> {

    public static final String TABLENAME = "CURRENT_TEMPLATE_DAO";

    /**
     * Properties of entity CurrentTemplateDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets used below: 0 is id, 1 is type and 2 is content.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }

    public CurrentTemplateDaoDao(DaoConfig config) {
        super(config);
    }

    public CurrentTemplateDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists only adds IF NOT EXISTS, which lets repeat calls on an existing table pass.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_TEMPLATE_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_TEMPLATE_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrentTemplateDao entity) {
        // Bindings are cleared first, so a null type or content is stored as NULL instead of the
        // last bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the rowid for the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrentTemplateDao entity) {
        // Keep in step with the DatabaseStatement overload; only the statement type differs.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CurrentTemplateDao readEntity(Cursor cursor, int offset) {
        // With offset 0, id, type and content come from columns 0, 1 and 2, and an SQL NULL
        // becomes Java null.
        CurrentTemplateDao entity = new CurrentTemplateDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurrentTemplateDao entity, int offset) {
        // Refills an existing object in place instead of creating a new one, using the same column
        // offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(CurrentTemplateDao entity, long rowId) {
        // Writes the rowid that SQLite returned into the entity, so the caller's object carries
        // its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CurrentTemplateDao entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurrentTemplateDao entity) {
        // Unlike getKey, this throws on a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
