/*
 * Stores Event rows in an "event" table and text rows in a "history" table through an
 * EventDbHelper, with insert, read-all and delete-by-id operations. Every public method is
 * synchronized on the store, so calls on one instance from different threads run one at a time.
 * Inserts return the new row id, or -1 when anything fails. Queries read every row and map columns
 * by position with the id first, returning an empty list on failure or on an empty table. The ids
 * read back by the queries are what the delete methods match against _id.
 */
package com.valsaro.minebex.rtlog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsaro.minebex.rtlog.bean.Event;
import com.valsaro.minebex.rtlog.bean.History;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件、历史记录的SQLite存储
 * 
 */

public class EventStore {

	/**
	 * Shared by all methods; each call fetches its database from this helper rather than holding
	 * one.
	 */
	private SQLiteOpenHelper dbHelper;

	public EventStore(android.content.Context context) {
		dbHelper = new EventDbHelper(context);
	}
	

    /**
     * Puts the event's type, ad track and timestamp into ContentValues and returns the row id from
     * SQLiteDatabase.insert, which itself gives -1 when SQLite rejects the row; exceptions such as
     * a failed open are printed and also give -1.
     */
    public synchronized long insertEvent(Event event) {
        long result = -1;

        try {
		    SQLiteDatabase db = dbHelper.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put("event_Type", event.getEventType());
		    values.put("ad_track", event.getAdTrack());
		    values.put("ts", event.getTs());
		
		    result = db.insert("event", null, values);
		    return result;
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return -1;
    }

    /**
     * 插入历史记录
     */

    public synchronized long insertHistory(String item) {
        long result = -1;

        try {
		    SQLiteDatabase db = dbHelper.getWritableDatabase();
		    ContentValues values = new ContentValues();
		    values.put("content", item);
		    result = db.insert("history", null, values);
		    return result;
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return -1;
    }

    /**
     * Reads all columns of all event rows with no filter or order; columns are taken by index, so
     * the table must hold id, type, ad track and timestamp in that order. SQL NULLs become 0 or ""
     * rather than null.
     */
    public synchronized List<Event> queryEvents() {
        List<Event> list = new ArrayList<Event>();
        Cursor cursor = null;
        SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("event", null, null, null, null, null, null);

			// On an empty cursor moveToFirst has no row to move to, and the do-while reads before
			// its first test, so the loop is entered only when at least one row exists.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					long id = cursor.isNull(0) ? 0 : cursor.getLong(0);
					String eventType = cursor.isNull(1) ? "" : cursor.getString(1);
					String adTrack = cursor.isNull(2) ? "" : cursor.getString(2);
					String ts = cursor.isNull(3) ? "" : cursor.getString(3);
					list.add(new Event(id, eventType, adTrack, ts));
				} while (cursor.moveToNext());
				// The finally block still closes the cursor after this return.
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}

        return list;
    }

    /**
     * Same pattern as queryEvents over the history table, with the id in column 0 and the content
     * in column 1.
     */
    public synchronized List<History> queryHistory() {
        List<History> list = new ArrayList<History>();
        Cursor cursor = null;
        SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("history", null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					long id = cursor.isNull(0) ? 0 : cursor.getLong(0);
					String content = cursor.isNull(1) ? "" : cursor.getString(1);
					list.add(new History(id, content));
				} while (cursor.moveToNext());
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}
    	
        return list;
    }

    /**
     * Deletes each event by id inside one transaction, so the removals are committed together; if
     * any delete throws, setTransactionSuccessful is skipped and endTransaction rolls back the
     * whole batch. An empty list commits an empty transaction.
     */
    public synchronized void deleteEvents(List<Event> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
        	 Iterator<Event> iterator = list.iterator();
        	 while (iterator.hasNext()) {
                 db.delete("event", "_id=?", new String[] {
                         String.valueOf(iterator.next().getId())
                 });
             }
        	 db.setTransactionSuccessful();
        } catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
       
    }

    /**
     * A single delete with no transaction; an id with no matching row deletes nothing.
     */
    public synchronized void deleteHistory(History history) {
        try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("history", "_id=?", new String[] { String.valueOf(history.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
