/*
 * Stores notes, checklist items and the lists that group them in three SQLite tables, behind plain
 * insert, update, delete and query calls. The constructor only builds the helper, and openDatabase
 * must run before any other call, because every method uses the shared database field that it
 * sets. The helper creates the tables at schema version 6 and adds columns to notes when an older
 * file is upgraded. Queries turn cursor rows into Note, NoteEntry and Task objects. The two
 * note-list queries also insert placeholder entries into the result when no purchase or
 * subscription token is stored.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.PurchasePreferences;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.NoteEntry;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Task;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.util.TranslationService;

import java.util.ArrayList;
import java.util.List;

public class NotesDatabase
{
	/**
	 * Owns the file name and schema version, and hands out the database handle when openDatabase
	 * asks for it.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Stays null until openDatabase runs, so any earlier call fails with a NullPointerException.
	 */
	private SQLiteDatabase database;

	public NotesDatabase(Context context)
	{
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * If a writable handle cannot be had, this falls back to a readable one. Later inserts,
	 * updates and deletes through that handle then fail, and most of those methods catch the
	 * failure.
	 */
	public void openDatabase()
	{
		try
		{
			database = dbHelper.getWritableDatabase();
		}
		catch (Exception ex)
		{
			database = dbHelper.getReadableDatabase();
		}
	}

	public void deleteNote(long rowId)
	{
		// rowId is a long, so the WHERE text is always a plain number. An id that matches no row
		// deletes nothing.
		database.delete("notes", "_id="+rowId, null);
	}

	public void deleteTask(String rowId)
	{
		// This delete binds the id as an argument, unlike the other deletes, which build it into
		// the WHERE text.
		database.delete("tasks", "_id = ?", new String[]
				{ rowId });
	}

	/**
	 * Each new item starts neither struck nor checked. parent_id is the key that getTasks filters
	 * on, and the row id that insert returns is dropped.
	 */
	public void insertTask(String task_name, int parent_id)
	{
		ContentValues values = new ContentValues();
		values.put("task_name", task_name);
		values.put("is_strike", Integer.valueOf(0));
		values.put("is_checked", Integer.valueOf(0));
		values.put("parent_id", Integer.valueOf(parent_id));
		database.insert("tasks", null, values);
	}

	/**
	 * themeColorId goes into the color column and color into text_color. noteType is stored in
	 * type, which getNote and getNotesByType filter on. The result is the new row id, or -1 when
	 * SQLite's insert reports an error, or 0 when an exception is caught.
	 */
	public long insertNote(String noteTitle, String noteBody, String dateTimeCreated, String password, int themeColorId,
			int noteType, int languageId, int input_language, int output_language,int color, int title_input_language, int title_output_language)
	{
		ContentValues values;
		try
		{
			values = new ContentValues();

			values.put("title", noteTitle);
			values.put("body", noteBody);
			values.put("date", dateTimeCreated);
			values.put("password", password);
			values.put("color", Integer.valueOf(themeColorId));
			values.put("type", Integer.valueOf(noteType));
			values.put("input_language", Integer.valueOf(input_language));
			values.put("output_language", Integer.valueOf(output_language));
			values.put("language_id", Integer.valueOf(languageId));
			values.put("text_color", Integer.valueOf(color));
			values.put("title_input_language", Integer.valueOf(title_input_language));
			values.put("title_output_language", Integer.valueOf(title_output_language));

			return database.insert("notes", null, values);

		}
		catch (Exception ex)
		{
		}
		return 0;
	}

	/**
	 * Same return convention as insertNote: the row id, -1 from a failed insert, or 0 after an
	 * exception.
	 */
	public long insertMainTask(String title, String dateCreated, int color)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("date", dateCreated);
			values.put("color", Integer.valueOf(color));
			return database.insert("main_tasks", null, values);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public boolean updateMainTask(long rowId, String title, String dateCreated, int color)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("date", dateCreated);
			values.put("color", Integer.valueOf(color));

			// The result is true only when at least one row with this id was changed. A missing id
			// or a caught exception both give false.
			if (database.update("main_tasks", values, "_id="+rowId, null) > 0)
			{
				return true;
			}

		}
		catch (Exception ex)
		{
			return false;
		}
		return false;
	}

	/**
	 * Rewrites every column except type, so a note keeps the type it was created with.
	 */
	public boolean updateNote(long rowId, String noteTitle, String noteBody, String dateTimeCreated, String password,
			int themeColorId, int languageId, int input_language, int output_language, int color, int title_input_language, int title_output_language)
	{
		try
		{
			ContentValues values = new ContentValues();

			values.put("title", noteTitle);
			values.put("body", noteBody);
			values.put("date", dateTimeCreated);
			values.put("password", password);
			values.put("color", Integer.valueOf(themeColorId));
			values.put("language_id", Integer.valueOf(languageId));
			values.put("input_language", Integer.valueOf(input_language));
			values.put("output_language", Integer.valueOf(output_language));
			values.put("text_color", Integer.valueOf(color));
			values.put("title_input_language", Integer.valueOf(title_input_language));
			values.put("title_output_language", Integer.valueOf(title_output_language));

			return database.update("notes", values, "_id="+rowId, null) > 0;
		}
		catch (Exception ex)
		{
		}
		return false;
	}

	/**
	 * The booleans are stored as 1 or 0, and getTasks turns them back by comparing with 1.
	 */
	public boolean updateTask(String rowId, boolean is_strike, boolean is_checked)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("is_strike", Integer.valueOf(is_strike ? 1 : 0));
			values.put("is_checked", Integer.valueOf(is_checked ? 1 : 0));

			if (database.update("tasks", values, "_id="+rowId, null) > 0)
			{
				return true;
			}

		}
		catch (Exception ex)
		{
		}
		return false;
	}

	/**
	 * Removes notes of every type at once. The tasks and main_tasks tables are left as they are.
	 */
	public void deleteAllNotes()
	{
		database.delete("notes", null, null);
	}

	public void deleteMainTask(long rowId)
	{
		database.delete("main_tasks", "_id="+rowId, null);
	}

	/**
	 * Both the id and the type must match. A note that exists under the other type, a missing id
	 * or a failed query all give null.
	 */
	public Note getNote(long rowId, int noteType)
	{

		Note note = null;

		Cursor cursor = null;

		try
		{
			cursor = database.query(true, "notes", new String[]
					{ "_id", "title", "body", "date", "password", "color", "language_id", "input_language",
							"output_language", "text_color", "title_input_language", "title_output_language" }, "_id="+rowId+" and type="+noteType, null, null, null, null, null);
			if (cursor != null && cursor.getCount()>0)
			{
				// _id is the primary key, so only the first row is read.
				cursor.moveToFirst();
				note = new Note(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("body")),
						cursor.getString(cursor.getColumnIndex("date")),
						cursor.getString(cursor.getColumnIndex("password")),
						cursor.getInt(cursor.getColumnIndex("color")),
						noteType == 0,
						cursor.getInt(cursor.getColumnIndex("language_id")),
						cursor.getInt(cursor.getColumnIndex("input_language")),
						cursor.getInt(cursor.getColumnIndex("output_language")),
						cursor.getInt(cursor.getColumnIndex("text_color")),
						cursor.getInt(cursor.getColumnIndex("title_input_language")),
						cursor.getInt(cursor.getColumnIndex("title_output_language")));
			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return note;
	}

	/**
	 * Returns null when no list row has this id or the query throws.
	 */
	public NoteEntry getMainTask(long rowId)
	{

		NoteEntry note = null;

		Cursor cursor = null;

		try
		{
			cursor = database.query(true, "main_tasks", new String[]
					{ "_id", "title", "date", "color" }, "_id="+rowId, null, null, null, null, null);
			if (cursor != null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				note = new NoteEntry(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getInt(cursor.getColumnIndex("color")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("date")));
			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return note;
	}

	/**
	 * Returns null, not an empty list, when no rows match or the query throws. Callers must check
	 * for null before using the result.
	 */
	public List<Note> getNotesByType(int type, PurchasePreferences purchasePreferences)
	{
		List<Note> notes = null;

		Cursor cursor = null;

		try
		{
			cursor = database.query("notes", new String[]
					{ "_id", "title", "body", "date", "password", "color", "language_id", "input_language",
							"output_language", "text_color", "title_input_language", "title_output_language" }, "type=" + type, null, null, null, null);
			if (cursor != null && cursor.getCount()>0)
			{
				notes = new ArrayList<Note>();
				cursor.moveToFirst();

				// i counts only real notes, and only while no token is stored. isAdmobs alternates
				// the two placeholder kinds. For example, with 12 notes and no tokens, one kind of
				// placeholder follows note 5 and the other follows note 10, so 14 entries come
				// back.
				int i = 1;
				boolean isAdmobs = true;

				while (!cursor.isAfterLast())
				{
					// List bodies pass through TranslationService.fromHtml before display, while
					// getNote returns the stored body as it is.
					Note note = new Note(cursor.getInt(cursor.getColumnIndex("_id")),
							cursor.getString(cursor.getColumnIndex("title")),
							TranslationService.fromHtml(cursor.getString(cursor.getColumnIndex("body"))).toString(),
							cursor.getString(cursor.getColumnIndex("date")),
							cursor.getString(cursor.getColumnIndex("password")),
							cursor.getInt(cursor.getColumnIndex("color")),
							type == 0,
							cursor.getInt(cursor.getColumnIndex("language_id")),
							cursor.getInt(cursor.getColumnIndex("input_language")),
							cursor.getInt(cursor.getColumnIndex("output_language")),
							cursor.getInt(cursor.getColumnIndex("text_color")),
							cursor.getInt(cursor.getColumnIndex("title_input_language")),
							cursor.getInt(cursor.getColumnIndex("title_output_language")));

					notes.add(note);

					// Ad placeholders every fifth note while nothing has been purchased
					if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals(""))
					{
						// The tokens are read again for each row, and i starts at 1, so the first
						// placeholder follows the fifth note rather than the first.
						if (i % 5 == 0)
						{

							if (isAdmobs)
							{
								// Placeholders have id 0 and carry their marker in both title and
								// body, so the list code can tell them from stored notes. The
								// alternation state lives only within this call.
								notes.add(new Note(0, "banner_admob", "banner_admob", "", "", 0, true, 0, 0, 0, 0, 0, 0));

								isAdmobs = false;
							}
							else
							{
								notes.add(new Note(0, "banner_fb", "banner_fb", "", "", 0, true, 0, 0, 0, 0, 0, 0));
								isAdmobs = true;
							}
						}
						i++;
					}

					cursor.moveToNext();
				}
			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return notes;
	}

	/**
	 * Works like getNotesByType but reads every note of both types. The boolean passed to Note
	 * comes from each row's own type column instead of from a parameter.
	 */
	public List<Note> getAllNotes(PurchasePreferences purchasePreferences)
	{

		List<Note> notes = null;
		Cursor cursor = null;
		try
		{
			cursor = database.query("notes", new String[]
					{ "_id", "title", "body", "date", "password", "color", "type", "language_id",
							"input_language", "output_language", "text_color","title_input_language", "title_output_language" }, null, null, null, null, null);
			if (cursor != null && cursor.getCount()>0)
			{
				notes = new ArrayList<Note>();
				cursor.moveToFirst();

				// The placeholder counter and alternation restart on every call, as in
				// getNotesByType.
				int i = 1;
				boolean isAdmobs = true;

				while (!cursor.isAfterLast())
				{
					Note note = new Note(cursor.getInt(cursor.getColumnIndex("_id")),
							cursor.getString(cursor.getColumnIndex("title")),
							TranslationService.fromHtml(cursor.getString(cursor.getColumnIndex("body"))).toString(),
							cursor.getString(cursor.getColumnIndex("date")),
							cursor.getString(cursor.getColumnIndex("password")),
							cursor.getInt(cursor.getColumnIndex("color")),
							cursor.getInt(cursor.getColumnIndex("type")) == 0,
							cursor.getInt(cursor.getColumnIndex("language_id")),
							cursor.getInt(cursor.getColumnIndex("input_language")),
							cursor.getInt(cursor.getColumnIndex("output_language")),
							cursor.getInt(cursor.getColumnIndex("text_color")),
							cursor.getInt(cursor.getColumnIndex("title_input_language")),
							cursor.getInt(cursor.getColumnIndex("title_output_language")));

					notes.add(note);

					// Ad placeholders every fifth note while nothing has been purchased
					if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals(""))
					{
						if (i % 5 == 0)
						{

							if (isAdmobs)
							{
								notes.add(new Note(0, "banner_admob", "banner_admob", "", "", 0, true, 0, 0, 0, 0, 0, 0));

								isAdmobs = false;
							}
							else
							{
								notes.add(new Note(0, "banner_fb", "banner_fb", "", "", 0, true, 0, 0, 0, 0, 0, 0));
								isAdmobs = true;
							}
						}
						i++;
					}

					cursor.moveToNext();
				}
			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return notes;
	}

	/**
	 * Returns null when the table is empty or the query throws. No placeholders are added here.
	 */
	public List<NoteEntry> getMainTasks()
	{

		List<NoteEntry> notes = null;
		Cursor cursor = null;

		try
		{
			cursor = database.query("main_tasks", new String[]
					{ "_id", "title", "date", "color" }, null, null, null, null, null);
			if (cursor != null && cursor.getCount()>0)
			{
				notes = new ArrayList<NoteEntry>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					NoteEntry note = new NoteEntry(cursor.getInt(cursor.getColumnIndex("_id")),
							cursor.getInt(cursor.getColumnIndex("color")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("date")));

					notes.add(note);
					cursor.moveToNext();
				}
			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return notes;
	}

	/**
	 * Unlike the other queries, this one has no try block. A query failure reaches the caller, and
	 * an empty result is an empty list, not null.
	 */
	public ArrayList<Task> getTasks(int rowID, boolean current)
	{
		ArrayList<Task> tasks = new ArrayList<Task>();
		Task task;
		Cursor cursor = database.query("tasks", new String[]
				{ "_id", "task_name", "is_strike", "is_checked" }, "parent_id=" + rowID, null, null, null, null);
		if (cursor != null && cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				// current is passed unchanged to every Task built in this call.
				task = new Task(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("task_name")),
						cursor.getInt(cursor.getColumnIndex("is_strike")) == 1,
						cursor.getInt(cursor.getColumnIndex("is_checked")) == 1, current);

				tasks.add(task);
				cursor.moveToNext();
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return tasks;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			// Raising the version number above the one stored in the file makes SQLiteOpenHelper
			// call onUpgrade when the database is next opened.
			super(context, "data.db", null, 6);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try
			{
				// title, body, date and password are declared not null, so passing null for any of
				// them makes insertNote hit its catch.
				String sql = "create table notes ("
						+ "_id integer primary key autoincrement, "
						+ "title text not null, "
						+ "body text not null, "
						+ "date text not null, "
						+ "password text not null, "
						+ "color integer, "
						+ "type integer, "
						+ "language_id integer, "
						+ "input_language integer, "
						+ "output_language integer, "
						+ "text_color integer, "
						+ "title_input_language integer, "
						+ "title_output_language integer"
						+ ");";
				db.execSQL(sql);

				// parent_id has no foreign key, so deleting a list leaves its item rows in place.
				sql = "create table tasks ("
						+ "_id integer primary key autoincrement, "
						+ "task_name text not null, "
						+ "is_strike integer, "
						+ "is_checked integer, "
						+ "parent_id integer"
						+ ");";

				db.execSQL(sql);

				sql = "create table main_tasks ("
						+ "_id integer primary key autoincrement, "
						+ "title text not null, "
						+ "date text not null, "
						+ " color integer"
						+ ");";

				db.execSQL(sql);
			}
			catch (Exception ex)
			{
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			try
			{
				// SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
				// requested one.
				if (newVersion > oldVersion)
				{

					// Every version increase, whatever the old version, runs these same three
					// ALTERs on notes. Existing rows get the defaults, while new installs get the
					// columns from onCreate instead. Each ALTER goes on its own, so a column that
					// an older version already added does not keep the others out.
					try
					{
						db.execSQL("ALTER TABLE notes ADD COLUMN text_color integer DEFAULT -16777216");
					}
					catch (Exception ex)
					{
					}
					try
					{
						db.execSQL("ALTER TABLE notes ADD COLUMN title_input_language integer DEFAULT 19");
					}
					catch (Exception ex)
					{
					}
					// This ALTER has no catch of its own, so if it throws, the outer catch ends
					// onUpgrade without reporting anything.
					db.execSQL("ALTER TABLE notes ADD COLUMN title_output_language integer DEFAULT 84");

				}
				else
				{
					// Drops all three tables and rebuilds them empty through onCreate, so every
					// stored row is lost.
					db.execSQL("DROP TABLE IF EXISTS notes");
					db.execSQL("DROP TABLE IF EXISTS tasks");
					db.execSQL("DROP TABLE IF EXISTS main_tasks");

					onCreate(db);
				}
			}
			catch (Exception ex)
			{
			}
		}
	}


}
