/*
 * Maps annotated entity classes onto SQLite tables by reflection. createTable builds each schema
 * from the annotated fields when the database file is first made, values turns an entity into a
 * row, and query reads rows back into new instances. The public methods are thin wrappers that
 * pick a table, a column to match and an order. getDatabase hands out one shared instance per
 * application context.
 */
package com.alsabex.nj.sjfw.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.entity.TYxgzyy;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the caches (T_CACHE) and the dictionaries (T_XTZD, T_YXGZYY). Each
 * entity's table and columns are the names of its @Table, @Id and @Property annotations.
 */
public class SjfwDatabase extends SQLiteOpenHelper {

	private static final String NAME = "sjfw.db";
	/**
	 * SQLiteOpenHelper runs onCreate only for a new file, and onUpgrade only when this number
	 * exceeds the stored one. So tables built from changed entity fields reach existing installs
	 * only through a version change.
	 */
	private static final int VERSION = 1;

	private static SjfwDatabase database;

	private final Context context;

	private SjfwDatabase(Context context) {
		super(context, NAME, null, VERSION);
		this.context = context;
	}

	/**
	 * The instance is always keyed to the application context, so an Activity passed in is not
	 * held. A new helper is built only when none exists or the application context differs, and
	 * the method is synchronized so two threads cannot each build one.
	 */
	public static synchronized SjfwDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		if (database == null || database.context != app) {
			database = new SjfwDatabase(app);
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TCache.class);
		createTable(db, TXtzd.class);
		createTable(db, TYxgzyy.class);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---------------------------------- caches ----------------------------------

	/**
	 * The cache of this type, or null when there is none.
	 */
	public TCache getCacheByType(String type) {
		// Ordered by ID, so when several caches share a type, the one with the lowest id is
		// returned.
		List<TCache> list = query(TCache.class, "TYPE", type, "ID");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Saves a new cache; it gets its id.
	 */
	public void saveCache(TCache cache) {
		// insert returns the new row id, or -1 when the insert fails, and that value is written
		// back so that later update and delete calls can match on ID.
		long id = getWritableDatabase().insert(table(TCache.class), null, values(cache));
		cache.setId((int) id);
	}

	public void updateCache(TCache cache) {
		// Rows are matched by id only. Null fields are left out of the values, so their stored
		// columns keep their old contents.
		getWritableDatabase().update(table(TCache.class), values(cache), "ID=?",
				new String[] { String.valueOf(cache.getId()) });
	}

	public void delCache(TCache cache) {
		getWritableDatabase().delete(table(TCache.class), "ID=?",
				new String[] { String.valueOf(cache.getId()) });
	}

	// -------------------------------- dictionaries --------------------------------

	/**
	 * The entries of a dictionary, in their order (PX).
	 */
	public List<TXtzd> getXtzdSByKey(String key) {
		return query(TXtzd.class, "XTZDKEY", key, "PX");
	}

	public List<TXtzd> getXtzdSByParentId(String parentId) {
		return query(TXtzd.class, "PARENTID", parentId, "PX");
	}

	/**
	 * The entry of this id, or null when there is none.
	 */
	public TXtzd getXtzdById(String id) {
		List<TXtzd> list = query(TXtzd.class, "XTZDID", id, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Saves the entries; one saved again under its id replaces the stored one.
	 */
	public void saveXtzdS(List<TXtzd> list) {
		saveAll(list);
	}

	public void delXtzdByKey(String key) {
		deleteInfoByKey(TXtzd.class, "XTZDKEY", key);
	}

	public void saveInfoList(List<TYxgzyy> list) {
		saveAll(list);
	}

	/**
	 * The rows of the entity's table whose column holds the value, in their order (PX).
	 */
	public <T> List<T> getInfoByKey(Class<T> clazz, String column, String value) {
		return query(clazz, column, value, "PX");
	}

	public void deleteInfoByKey(Class<?> clazz, String column, String value) {
		// The column name is concatenated into the SQL and must be a real column; only the value
		// is bound as an argument.
		getWritableDatabase().delete(table(clazz), column + "=?", new String[] { value });
	}

	// ------------------------------ entity mapping ------------------------------

	private static String table(Class<?> clazz) {
		// Throws NullPointerException for a class without @Table.
		return clazz.getAnnotation(Table.class).name();
	}

	private static String column(Field field) {
		Id id = field.getAnnotation(Id.class);
		// @Id wins when a field carries both annotations. A field with neither never reaches here,
		// because fields() filters it out.
		return id != null ? id.column() : field.getAnnotation(Property.class).column();
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields covers only the class's own fields, not inherited ones. The JVM does
		// not guarantee their order, which affects only the column order in createTable.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(Property.class)) {
				// The entity fields are private; without this, get and set throw
				// IllegalAccessException.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static void createTable(SQLiteDatabase db, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table(clazz) + " (");
		for (Field field : fields(clazz)) {
			// Only Integer fields map to INTEGER; everything else is stored as TEXT. For example,
			// TCache yields CREATE TABLE T_CACHE (ID INTEGER PRIMARY KEY AUTOINCREMENT,TYPE
			// TEXT,CONTENT TEXT).
			boolean number = field.getType() == Integer.class;
			sql.append(column(field)).append(number ? " INTEGER" : " TEXT");
			if (field.isAnnotationPresent(Id.class)) {
				// SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY, so a text id becomes
				// a plain primary key that the caller must fill.
				sql.append(number ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sql.append(',');
		}
		// Turns the last comma into the closing bracket.
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(entity.getClass())) {
				Object value = field.get(entity);
				// An Integer goes in as a number and any other non-null value as its toString().
				// Omitted null fields end up NULL on insert, and a null Integer id lets SQLite
				// assign one.
				if (value instanceof Integer) {
					values.put(column(field), (Integer) value);
				} else if (value != null) {
					values.put(column(field), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private void saveAll(List<?> list) {
		SQLiteDatabase db = getWritableDatabase();
		// The whole list is saved in one transaction. If any insert throws, endTransaction runs
		// without setTransactionSuccessful and rolls every row back.
		db.beginTransaction();
		try {
			for (Object entity : list) {
				db.insertWithOnConflict(table(entity.getClass()), null, values(entity),
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private <T> List<T> query(Class<T> clazz, String column, String value, String orderBy) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(clazz);
		Cursor cursor = getReadableDatabase().query(table(clazz), null, column + "=?",
				new String[] { value }, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				// Each entity needs an accessible no-argument constructor; otherwise the failure
				// is rethrown as IllegalStateException.
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(column(field));
					// A NULL column leaves the field at its default (null) instead of reading 0 or
					// null through getInt or getString.
					if (cursor.isNull(index)) {
						continue;
					}
					field.set(entity, field.getType() == Integer.class ? Integer.valueOf(cursor.getInt(index))
							: cursor.getString(index));
				}
				list.add(entity);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			// Closed in finally, so the cursor is released even when mapping throws.
			cursor.close();
		}
		return list;
	}
}
