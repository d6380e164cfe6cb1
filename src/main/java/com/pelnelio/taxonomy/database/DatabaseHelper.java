package com.pelnelio.taxonomy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	private final Context context;
	private SQLiteDatabase database;
	
	public DatabaseHelper(Context context) {
		super(context, "Taxonomist", null, 2);
		this.context = context;		
	}
	
    public boolean databaseExists(){
    	File dbFile = new File(getDatabaseFilePath());
    	return dbFile.exists();
    }
    
    public int getVersion(){
    	return 2;
    }
	
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * @throws IOException
     */
	public void copyDatabaseIfMissing() throws IOException{
		if(databaseExists()){
			Log.d("CHECK DB", "EXISTS");
		}else{
			Log.d("CHECK DB", "DOES NOT EXIST");
			// Opening a writable database first makes the helper create the file and its parent
			// directory, so the asset copy below has a path to write to; it is closed before the
			// copy overwrites the file.
			this.getWritableDatabase().close();
			copyDatabaseFromAssets();
 		}
	}
 		
 	
 	 /**
 	 	* Copies your database from your local assets-folder to the just created empty database in the
 	 	* system folder, from where it can be accessed and handled.
 	 	* This is done by transfering bytestream.
 	 	* */
 	private void copyDatabaseFromAssets() throws IOException{
 		// The copy overwrites the whole file byte for byte, including any schema the helper just
 		// created.
 		InputStream in = context.getAssets().open("Taxonomist.sqlite");
 		String outFileName = getDatabaseFilePath();
 		OutputStream out = new FileOutputStream(outFileName);
 		byte[] buffer = new byte[1024];
 		int length;
 		while ((length = in.read(buffer))>0){
 			out.write(buffer, 0, length);
 		}
 			
 		out.flush();
 		out.close();
 		in.close(); 
 		Log.d("COPY DB", "DONE");
 		// The copied file carries whatever user_version the asset had; stamping it with
 		// getVersion() keeps the open helper from treating it as a fresh or outdated database.
 		setDatabaseVersion();
 	}
 	 
 	public SQLiteDatabase openDatabase() {
 		
 		String dbFilePath = context.getDatabasePath("Taxonomist").toString();
 		Log.d("DATABASE PATH", dbFilePath);
		database = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	   	return database;
   }
	
 	@Override
 	public synchronized void close() {
 	   if(database != null){
 		     database.close();
 	     }
 	   Log.d("OPEN HELPER ************", "DATABASE IS CLOSED");
 	     super.close();
 	}
 	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("OpenHelper onCreate", "start");
		Log.d("OpenHelper onCreate", "Version: " + db.getVersion());
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("OpenHelper onUpgrade", "start");
		Log.d("OpenHelper onUpgrade", "Version: " + db.getVersion());
	}
	
	public String getDatabaseFilePath(){
		return context.getDatabasePath("Taxonomist").toString();
	}
	   
	private void setDatabaseVersion(){
		Log.d("OpenHelper setDatabaseVersion", "Start");
		SQLiteDatabase db = null;
		try{
			db = openDatabase();
			// This must match the version passed to the super constructor, or the next
			// getWritableDatabase call will run onCreate or onUpgrade against the copied file.
			db.execSQL("PRAGMA user_version = " + getVersion());
			Log.d("OpenHelper setDatabaseVersion", "DB Version: " + db.getVersion()); 
		}catch(SQLiteException e){
			//do nothing
		}finally{
			if (db != null && db.isOpen()) { db.close(); }
		}
		Log.d("OpenHelper setDatabaseVersion", "End");
	}

}
