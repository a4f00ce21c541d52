/*
 * Adds, removes and checks device calendar events for reminder items through the Android calendar
 * content provider, and remembers which item maps to which event id. The map is keyed by each
 * item's getMD5ByParam value. It is loaded once when the class initializes, after any legacy copy
 * has been moved over, and written back as JSON after each change. addReminder finds or creates a
 * calendar, then inserts an event and its alarm row. removeReminder and checkReminders look the
 * item up in the map, and checkReminders also drops entries whose events no longer exist.
 */
package com.valsaro.minebex.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.core.JsonParser;
import com.valsaro.minebex.model.calendar.CalendarRemindItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CalendarReminder {
    /**
     * Maps each item key to its calendar event id; every mutation is followed by saveReminders so
     * the stored JSON mirrors this map.
     */
    private static final HashMap<String, Integer> reminderIds = new HashMap();

    static {
        loadReminders();
    }

    private static void loadReminders() {
        // Migration runs first so that a value still in the old preferences is copied into the
        // dedicated store before that store is read.
        migrateLegacyReminders();
        String serializedReminders = StorageUtils.getString(AppGlobals.getApplication(), "calender_reminder", "CALENDAR_REMIND", "");
        if (!TextUtils.isEmpty(serializedReminders)) {
            try {
                // If the stored JSON cannot be parsed, the exception is swallowed and the map
                // stays empty, so every item then reads as not reminded.
                HashMap<String, Integer> loadedReminders = (HashMap) JsonParser.fromJson(serializedReminders, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
                reminderIds.clear();
                reminderIds.putAll(loadedReminders);
            } catch (Exception ex) {
            }
        }
    }

    private static void saveReminders() {
        StorageUtils.putString(AppGlobals.getApplication(), "calender_reminder", "CALENDAR_REMIND", new Gson().toJson(reminderIds));
    }

    /**
     * Returns the first calendar the provider lists and creates one only when none exists; returns
     * -1 when creation fails.
     */
    private static int findCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }
        if (createCalendar(context) >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    private static int queryCalendarId(Context context) {
        int numde_id = -1;
        String calenderURL = "content://com.android.calendar/calendars";
        Cursor calendars = context.getContentResolver().query(Uri.parse(calenderURL), null, null, null, null);
        if (calendars == null) {
            if (calendars != null) {
                calendars.close();
            }
            return -1;
        }
        try {
            // Takes the first row in provider order, which need not be the calendar created by
            // this class; no rows leaves the result at -1.
            if (calendars.getCount() > 0) {
                calendars.moveToFirst();
                numde_id = calendars.getInt(calendars.getColumnIndex("_id"));
            }
            return numde_id;
        } finally {
            if (calendars != null) {
                calendars.close();
            }
        }
    }

    /**
     * Inserts a calendar through a URI carrying caller_is_syncadapter and the same account name
     * and type as the values, so the insert acts as the sync adapter for that account. Returns the
     * new row id parsed from the result URI, or -1 when the insert returned null.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put("name", "shop");
        values.put("account_name", "reminder@shop.example");
        values.put("account_type", "com.valsaro.beidian");
        values.put("calendar_displayName", "Shop APP");
        values.put("visible", Integer.valueOf(1));
        values.put("calendar_color", Integer.valueOf(-16776961));
        values.put("calendar_access_level", Integer.valueOf(700));
        values.put("sync_events", Integer.valueOf(1));
        values.put("calendar_timezone", timeZone.getID());
        values.put("ownerAccount", "reminder@shop.example");
        values.put("canOrganizerRespond", Integer.valueOf(1));
        Uri calendarUri = Uri.parse("content://com.android.calendar/calendars");
        calendarUri = calendarUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "reminder@shop.example").appendQueryParameter("account_type", "com.valsaro.beidian").build();
        Uri inserted = context.getContentResolver().insert(calendarUri, values);
        return inserted == null ? -1 : ContentUris.parseId(inserted);
    }

    public static boolean addReminder(Context context, CalendarRemindItem item) {
        if (context == null || item == null) {
            return false;
        }
        int calendarId = findCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        Calendar mCalendar = Calendar.getInstance();
        // Item times are in seconds and the provider takes milliseconds, so 1700000000 becomes
        // 1700000000000; the Calendar round trip returns the same value.
        mCalendar.setTimeInMillis(item.mGmtStartTime * 1000L);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(item.mGmtEndTime * 1000L);
        long end = mCalendar.getTime().getTime();
        ContentValues event = new ContentValues();
        event.put("title", item.mTitle);
        event.put("description", item.mDesc);
        event.put("calendar_id", Integer.valueOf(calendarId));
        event.put("dtstart", Long.valueOf(start));
        event.put("dtend", Long.valueOf(end));
        event.put("hasAlarm", Integer.valueOf(1));
        // The event time zone is fixed here rather than taken from the device, unlike the calendar
        // created above.
        event.put("eventTimezone", "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
        if (newEvent == null) {
            return false;
        }
        ContentValues reminders = new ContentValues();
        int mCurrentEventID = (int) ContentUris.parseId(newEvent);
        reminders.put("event_id", Integer.valueOf(mCurrentEventID));
        reminders.put("minutes", Integer.valueOf(calcMinutesBefore(item.mGmtStartTime, item.mGmtAlarmTime)));
        reminders.put("method", Integer.valueOf(1));
        // If the alarm row cannot be added, the event just inserted is deleted so it is not left
        // without its alarm, and nothing is recorded.
        if (context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), reminders) == null) {
            context.getContentResolver().delete(newEvent, null, null);
            return false;
        }
        // The item is recorded only after both inserts succeed; a second add for the same key
        // overwrites the stored id, and the earlier event stays in the calendar.
        reminderIds.put(item.getMD5ByParam(), Integer.valueOf(mCurrentEventID));
        saveReminders();
        return true;
    }

    // Moves reminders kept in the old shared preferences into the dedicated store.
    private static void migrateLegacyReminders() {
        String legacySerializedReminders = PrefUtils.getPrefs(AppGlobals.getApplication()).getString("CALENDAR_REMIND", "");
        if (!TextUtils.isEmpty(legacySerializedReminders)) {
            StorageUtils.putString(AppGlobals.getApplication(), "calender_reminder", "CALENDAR_REMIND", legacySerializedReminders);
            PrefUtils.remove(AppGlobals.getApplication(), "CALENDAR_REMIND");
        }
    }

    /**
     * Gives the minutes between alarm and start, both in seconds: start 7200 and alarm 3600 give
     * 3600 / 60 = 60. Non-positive times, or an alarm not earlier than the start, give 0.
     */
    private static int calcMinutesBefore(long startTime, long reminderTime) {
        if (startTime <= 0L || reminderTime <= 0L || reminderTime >= startTime) {
            return 0;
        }
        return (int) ((startTime - reminderTime) / 60);
    }

    /**
     * Removes and saves the map entry before deleting, so the entry is gone even if the provider
     * delete fails. Returns true when nothing was recorded, when rows were deleted or when the
     * delete threw; returns false only when the delete matched no row.
     */
    public static Boolean removeReminder(Context context, CalendarRemindItem item) {
        if (context == null || item == null) {
            return Boolean.valueOf(false);
        }
        String md5 = item.getMD5ByParam();
        int mCurrentEventID = -1;
        if (reminderIds.containsKey(md5)) {
            mCurrentEventID = reminderIds.get(md5).intValue();
            reminderIds.remove(md5);
            saveReminders();
        }
        if (mCurrentEventID == -1) {
            return Boolean.valueOf(true);
        }
        try {
            Uri deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), mCurrentEventID);
            int n = context.getContentResolver().delete(deleteUri, null, null);
            if (n > 0) {
                return Boolean.valueOf(true);
            }
            return Boolean.valueOf(false);
        } catch (Exception e) {
            return Boolean.valueOf(true);
        }
    }

    /**
     * Returns one flag per input item, in order: true when the item is recorded and its event
     * still exists, false for null items. Returns null, not an empty array, for a null context or
     * a null or empty list. Stale entries found along the way are removed, then saved once at the
     * end.
     */
    public static boolean[] checkReminders(Context context, List<CalendarRemindItem> items) {
        boolean hasInvalidates = false;
        boolean[] array = null;
        if (context != null && items != null && !items.isEmpty()) {
            ArrayList<Boolean> list = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == null) {
                    list.add(Boolean.valueOf(false));
                } else {
                    String md5 = items.get(i).getMD5ByParam();
                    boolean isReminded = reminderIds.containsKey(md5);
                    // Existence is queried only for recorded items, so unrecorded ones cost no
                    // provider query.
                    if (isReminded && !eventExists(context, reminderIds.get(md5).intValue())) {
                        list.add(Boolean.valueOf(false));
                        reminderIds.remove(md5);
                        hasInvalidates = true;
                    } else {
                        list.add(Boolean.valueOf(isReminded));
                    }
                }
            }
            array = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i).booleanValue();
            }
            if (hasInvalidates) {
                saveReminders();
            }
        }
        return array;
    }

    /**
     * True only when the events provider returns at least one row with this _id. Ids of zero or
     * below, and query exceptions, count as missing, so checkReminders will drop those entries.
     */
    private static boolean eventExists(Context context, int eventId) {
        if (context == null || eventId <= 0) {
            return false;
        }
        Cursor cursor = null;
        try {
            String calenderURL = "content://com.android.calendar/events";
            String[] args = new String[]{Long.toString((long) eventId)};
            cursor = context.getContentResolver().query(Uri.parse(calenderURL), null, "_id=?", args, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return false;
    }
}
