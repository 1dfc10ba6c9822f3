/*
 * Maps DesktopOptions to rows of one SQLite table and back. Each item's page and container are
 * passed in rather than read from the item, and enums are stored as ordinals. saveItem chooses
 * between insert and update by id, and getItems rebuilds the items of one page. insertPage and
 * removePage renumber desktop pages so stored rows follow pages added or removed on screen.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.DesktopOptions;

/**
 * The home screen's items (desktop pages and dock) kept in SQLite, each under its page and
 * container. Every value goes in as a parameter.
 */
public final class LauncherDataManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "launcher.db";
    public static final String TABLE = "items";

    public LauncherDataManager(Context context) {
        // Version 1 with no cursor factory; the table is created by onCreate on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page INTEGER, container INTEGER, "
                + "type INTEGER, label TEXT, component TEXT, data TEXT, action_id INTEGER, widget_id INTEGER, "
                + "x INTEGER, y INTEGER, span_x INTEGER, span_y INTEGER, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ContentValues toValues(DesktopOptions item, int page, ShortcutContainer container) {
        ContentValues values = new ContentValues();
        values.put("page", page);
        // Ordinals tie rows to the enums' constant order: reordering ShortcutContainer or
        // ShortcutType changes what saved rows mean.
        values.put("container", container.ordinal());
        values.put("type", item.type.ordinal());
        values.put("label", item.label);
        values.put("component", item.component);
        values.put("data", item.data);
        values.put("action_id", item.actionId);
        values.put("widget_id", item.widgetId);
        values.put("x", item.x);
        values.put("y", item.y);
        values.put("span_x", item.spanX);
        values.put("span_y", item.spanY);
        values.put("position", item.position);
        return values;
    }

    /**
     * Stores item as a new row and gives it the row's id.
     */
    public void addItem(DesktopOptions item, int page, ShortcutContainer container) {
        // insert returns -1 on failure, which leaves the id at -1, so a later saveItem tries to
        // insert again.
        item.id = getWritableDatabase().insert(TABLE, null, toValues(item, page, container));
    }

    /**
     * Updates the item's row, or adds it when it has none yet.
     */
    public void saveItem(DesktopOptions item, int page, ShortcutContainer container) {
        if (item.id == -1) {
            addItem(item, page, container);
        } else {
            // The id is bound as an argument; if the row was deleted in the meantime, nothing is
            // updated and no error comes back.
            getWritableDatabase().update(TABLE, toValues(item, page, container), "_id = ?", new String[]{String.valueOf(item.id)});
        }
    }

    /**
     * The items of one desktop page, or of the dock (page 0), in the order they were stored.
     */
    public ArrayList<DesktopOptions> getItems(ShortcutContainer container, int page) {
        ArrayList<DesktopOptions> items = new ArrayList<>();
        // Ordering by _id returns rows in insertion order, because AUTOINCREMENT never reuses ids.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "container = ? AND page = ?",
                new String[]{String.valueOf(container.ordinal()), String.valueOf(page)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                DesktopOptions item = new DesktopOptions();
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                // Indexing values() by the stored ordinal rebuilds the enum; an ordinal past the
                // end throws.
                item.type = DesktopOptions.ShortcutType.values()[cursor.getInt(cursor.getColumnIndexOrThrow("type"))];
                item.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                item.component = cursor.getString(cursor.getColumnIndexOrThrow("component"));
                item.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                item.actionId = cursor.getInt(cursor.getColumnIndexOrThrow("action_id"));
                item.widgetId = cursor.getInt(cursor.getColumnIndexOrThrow("widget_id"));
                item.x = cursor.getInt(cursor.getColumnIndexOrThrow("x"));
                item.y = cursor.getInt(cursor.getColumnIndexOrThrow("y"));
                item.spanX = cursor.getInt(cursor.getColumnIndexOrThrow("span_x"));
                item.spanY = cursor.getInt(cursor.getColumnIndexOrThrow("span_y"));
                item.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                items.add(item);
            }
        } finally {
            // The cursor is closed in finally so a failing column lookup does not leave it open.
            cursor.close();
        }
        return items;
    }

    /**
     * Makes room for a desktop page inserted at index: the items of that page and of the pages
     * after it move one page on.
     */
    public void insertPage(int index) {
        // Only desktop rows move, so the dock keeps page 0. With pages 0, 1 and 2, insertPage(1)
        // turns old pages 1 and 2 into 2 and 3, leaving page 1 empty.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET page = page + 1 WHERE container = ? AND page >= ?",
                new Object[]{ShortcutContainer.Desktop.ordinal(), index});
    }

    /**
     * Drops the items of a removed desktop page; the pages after it move one page back.
     */
    public void removePage(int index) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting must come before shifting, because shifting first would move page index+1 onto
        // index and delete it too. Removing page 1 of pages 0 to 3 drops page 1 and turns 2 and 3
        // into 1 and 2.
        db.delete(TABLE, "container = ? AND page = ?", new String[]{String.valueOf(ShortcutContainer.Desktop.ordinal()), String.valueOf(index)});
        db.execSQL("UPDATE " + TABLE + " SET page = page - 1 WHERE container = ? AND page > ?",
                new Object[]{ShortcutContainer.Desktop.ordinal(), index});
    }
}
