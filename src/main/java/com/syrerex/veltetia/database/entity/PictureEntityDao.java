/*
 * Maps PictureEntity to the PICTURE_ENTITY table through the hooks greenDAO's AbstractDao calls to
 * write, read and key rows. Each Properties ordinal is the column's position: readEntity reads
 * ordinal n at cursor offset + n, while bindValues binds it at index n + 1 because SQLite
 * parameters start at 1. createTable, Properties, bindValues and readEntity must therefore keep
 * the same eleven columns in the same order. After an insert, the row id flows back into the
 * entity through updateKeyAfterInsert.
 */
package com.syrerex.veltetia.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PICTURE_ENTITY", in the form greenDAO's generator writes.
 */
public class PictureEntityDao extends AbstractDao<PictureEntity, Long> {

    public static final String TABLENAME = "PICTURE_ENTITY";

    /**
     * Properties of entity PictureEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key (fourth argument true), and it maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "FILE_PATH");
        public final static Property ThumbPath = new Property(2, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property CreatedOn = new Property(3, String.class, "createdOn", false, "CREATED_ON");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Lng = new Property(7, double.class, "lng", false, "LNG");
        public final static Property Lat = new Property(8, double.class, "lat", false, "LAT");
        public final static Property UploadKey = new Property(9, String.class, "uploadKey", false, "UPLOAD_KEY");
        public final static Property UploadHash = new Property(10, String.class, "uploadHash", false, "UPLOAD_HASH");
    }

    public PictureEntityDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table and its rows are left untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_PATH\" TEXT," + // 1: filePath
                "\"THUMB_PATH\" TEXT," + // 2: thumbPath
                "\"CREATED_ON\" TEXT," + // 3: createdOn
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"LOCATION\" TEXT," + // 6: location
                "\"LNG\" REAL NOT NULL ," + // 7: lng
                "\"LAT\" REAL NOT NULL ," + // 8: lat
                "\"UPLOAD_KEY\" TEXT," + // 9: uploadKey
                "\"UPLOAD_HASH\" TEXT);"); // 10: uploadHash
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PictureEntity entity) {
        // The statement is reused, so its old bindings are cleared first; otherwise a field
        // skipped below for being null would be sent with the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite's AUTOINCREMENT picks the new _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getFilePath());
        bindString(stmt, 3, entity.getThumbPath());
        bindString(stmt, 4, entity.getCreatedOn());
        // Width is ordinal 4 and so binds at index 5; primitives are always bound, matching their
        // NOT NULL columns.
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        bindString(stmt, 7, entity.getLocation());
        stmt.bindDouble(8, entity.getLng());
        stmt.bindDouble(9, entity.getLat());
        bindString(stmt, 10, entity.getUploadKey());
        bindString(stmt, 11, entity.getUploadHash());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // Skipping null leaves the parameter NULL after clearBindings.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PictureEntity entity) {
        // Wraps the Android statement so both paths share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the id column; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PictureEntity readEntity(Cursor cursor, int offset) {
        PictureEntity entity = new PictureEntity();
        // Fills a new entity through the overload below, so the column mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PictureEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedOn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // NOT NULL columns are read without an isNull check; at offset 0, WIDTH (ordinal 4) is
        // cursor column 4.
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLng(cursor.getDouble(offset + 7));
        entity.setLat(cursor.getDouble(offset + 8));
        entity.setUploadKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUploadHash(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(PictureEntity entity, long rowId) {
        // Copies SQLite's new row id into the entity, which moves its equals and hashCode from
        // identity to the id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PictureEntity entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PictureEntity entity) {
        // A set id marks the entity as already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows, so an entity that was read back can be changed
        // and saved again.
        return true;
    }
}
