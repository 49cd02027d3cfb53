package com.evrilor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrilor.rprg.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class DBAdapter {

	private static String DB_PATH = "/data/data/com.evrilor.rprg/databases/";
	private static final String TAG = "AnyDBAdapter";
	private static final String DATABASE_NAME = "3M.sqlite"; //name you want to call your database
	private static final int DATABASE_VERSION = 2;
	private DatabaseHelper mDbHelper;
	private static SQLiteDatabase mDb;
	private final Context adapterContext;

	
	/**
	 * Initialize the DATABASE and related methods
	 * @param context
	 */
	public DBAdapter(Context context) {
		
		this.adapterContext = context;

	}

	/**
	 * OPEN THE DATABASE
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(adapterContext);		
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {

			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		return this;
	}

	//copy database to SD Card
	public void CopyDBToSD() throws IOException {

		InputStream myInput = null;
		OutputStream myOutput = null;
		File f = adapterContext.getDatabasePath(DATABASE_NAME);
		String inputFileName = f.getAbsolutePath();
		// Open your local db as the input stream
		myInput = new FileInputStream(inputFileName);
		String outFileName = "sdcard/3M.sqlite";
		myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * EXECUTE THE SELECT QUERY
	 * @param selectQuery
	 * @param noOfColumn
	 * @return
	 */
	public Vector<ArrayList<Object>> SelectCommand(String selectQuery, int noOfColumn) {

		Vector<ArrayList<Object>> output = new Vector<ArrayList<Object>>();
		open();
		try {
			ArrayList<Object> rowArray;		
			Cursor c = mDb.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				do {
					rowArray = new ArrayList<Object>();
					for (int i = 0; i < noOfColumn; i++) {
						rowArray.add(c.getString(i));
					}
					output.add(rowArray);
				} while (c.moveToNext());

			}
			c.close();
		} finally {
			close();
		}
		return output;

	}

	/**
	 * EXECUTE THE SELECT QUERY FOR ONE VALUE
	 * @param selectQuery
	 * @param noOfColumn
	 * @return
	 */
	public String MySelectCommand(String selectQuery, int noOfColumn) {

		String output = null;
		open();
		Cursor c = mDb.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {

			output = c.getString(0);

		}
		c.close();
		close();
		return output;
	}
	/**
	 * EXCUTE THE SELECT QUERY FOR MULTIPLE VALUE IN A ARRYLIST
	 * @param selectQuery
	 * @param noOfColumn
	 * @return
	 */
	public ArrayList<String> ArrayListSelectCommand(String selectQuery, int noOfColumn) {

		
		ArrayList<String> Items = new ArrayList<String>();
		
		open();

		Cursor c = mDb.rawQuery(selectQuery, null);
		while (c.moveToNext()) {

			String item = c.getString(0);

			Items.add(item);

		}

		c.close();
		close();
		return Items;
		
		
		
	}
	
	/**
	 * EXECUTE THE QUERY WHICH IS NOT A SELECT TYPE 
	 * @param command
	 * @throws Exception
	 */
	public void ExecuteCommand(String command) throws Exception {
		open();
		try {
			mDb.execSQL(command);
		} catch (SQLException e) {
			close();
			throw new Exception("Invalid Query");
		}
		close();
	}

	/**
	 * EXECUTE THE INSERT QUERY
	 * @param table
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public long SaveCommand(String table, ContentValues values)
			throws Exception {
		open();
		long id = mDb.insert(table, null, values);
		close();

		if (id == -1) {
			throw new Exception("Invalid Query");
		}

		return id;
	}

	/**
	 * EXECUTE THE UPDATE QUERY
	 * @param table
	 * @param values
	 * @param whereArgument
	 * @return
	 * @throws Exception
	 */
	public long updateCommand(String table, ContentValues values, String whereArgument)
			throws Exception {

		open();
		long id = mDb.update(table, values, whereArgument, null);
		close();

		if (id == -1) {
			throw new Exception("Invalid Query");
		}
		return id;

	}

	/**
	 * CLOSE THE DB
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * DELETE THE DB FILE
	 */
	public void delete() {
		mDbHelper.delete();
	}

	/**
	 * CREATE AND DELETE THE DB FUNCTIONS
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		Context helperContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.helperContext = context;
			// copy to the folder that openDataBase opens from
			DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// the database is copied from the assets instead
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database!!!!!");
			onCreate(db);
		}

		public void createDataBase() throws IOException {
			boolean dbExist = checkDataBase();
			if (dbExist) {

				// do nothing - db already exist
			} else {
				// By calling this method and empty database will be created
				// into
				// the default system path of the application

				this.getReadableDatabase();

				try {
					copyDataBase();
				} catch (Exception e) {
					throw new Error("Error copying database");
				}

			}

		}

		private boolean checkDataBase() {
			SQLiteDatabase checkDb = null;
			try {
				String myPath = DB_PATH + DATABASE_NAME;
				checkDb = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {

				// database does't exist yet.
			}
			if (checkDb != null) {
				checkDb.close();
			}

			return checkDb != null;
			
		}

		private void copyDataBase() throws IOException {

			// Open your local db as the input stream
			InputStream myInput = helperContext.getAssets().open("m3.sqlite");
						
			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}

		@Deprecated
		private void copyDataBaseSplit() throws IOException{

	        OutputStream databaseOutputStream;
	        	             
	        String outFileName = DB_PATH + DATABASE_NAME;
	        databaseOutputStream = new FileOutputStream(outFileName);
	        byte[] buffer = new byte[1024];        

	        InputStream databaseInputStream = helperContext.getResources().openRawResource(R.raw.respirator_fittest);
	        while (databaseInputStream.read(buffer) > 0) {
	        	databaseOutputStream.write(buffer);
	        }
	        databaseInputStream.close();                  
	
	        databaseInputStream = helperContext.getResources().openRawResource(R.raw.respirator_fittest);
	        while (databaseInputStream.read(buffer) > 0) {
	        	databaseOutputStream.write(buffer);
	        }
	        databaseInputStream.close();          
	        
	        databaseOutputStream.flush();
	        databaseOutputStream.close();         

		}
		
		public void openDataBase() throws SQLException {	    	    
	    	
	    	
	    	File f = helperContext.getDatabasePath(DATABASE_NAME);
	    	String myPath = f.getAbsolutePath();
	        mDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
	      

		public void delete() {
			File f = helperContext.getDatabasePath(DATABASE_NAME);
			f.delete();

		}
		
		@Override
		public synchronized void close() {
			if (mDb != null)
				mDb.close();
			super.close();
		}

	}
	
}
