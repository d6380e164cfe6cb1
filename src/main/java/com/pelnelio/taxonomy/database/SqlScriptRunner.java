/*
 * Upgrades a database by running SQL scripts from the app's assets, one per version step, all
 * inside one transaction. Each script is read line by line and each line is run as a statement;
 * any failure is rethrown as a plain Exception, so the transaction is never marked successful,
 * endTransaction rolls back every step, and false is returned.
 */
package com.pelnelio.taxonomy.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelnelio.taxonomy.TaxonomyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class SqlScriptRunner {

	/**
	 * Indexed by the starting version: a step from 0 runs update_1.txt and from 1 runs
	 * update_2.txt, so upgrading from 1 to 2 runs only update_2.txt.
	 */
	private static final String[] updateFiles = {"update_1.txt", "update_2.txt"};
	
	public static boolean upgradeFromFiles(SQLiteDatabase db, int oldVersion, int newVersion){
		boolean isTransactionSuccessful =  false;
	    InputStream inputStream = null;
	    BufferedReader buffReader = null;
	    Log.d("upgradeFromFile", "Beginning transaction");
	    db.beginTransaction();
	    try{
	    	while(oldVersion < newVersion){
	    		Log.d("UPGRADING FROM FILE: " + updateFiles[oldVersion], "Starting");
	    		inputStream = TaxonomyApplication.getAppContext().getAssets().open(updateFiles[oldVersion]);
    			buffReader = new BufferedReader(new InputStreamReader(inputStream,Charset.forName("UTF-8")));
    			
    			try{
    				String line; 
    				while((line = buffReader.readLine())!=null){
    					// Every semicolon on the line is removed, including any inside quoted
    					// text, so each line must hold one whole statement.
    					line = line.replace(";", "");
    					try{
	    					db.execSQL(line);
    					}catch(SQLException e){
    						Log.d("SQLException", "Error on inserting execSQL: " + line);
    						throw new Exception();
    					}catch(Exception e){
    						Log.d("Stack", e.getMessage());
    						throw new Exception();
    					}
    				}
    				Log.d("upgradeFromFile", "FILENAME: " + updateFiles[oldVersion] + " SUCCESSFUL.");
    			}catch(Exception e){
    				Log.d("upgradeFromFile For Loop Exception", "Transaction was not successful");
    				throw new Exception();
    			}
    			finally{
    				Log.d("upgradeFromFile Finally", "End of Loop"); 
    				buffReader.close();
    			}
    			oldVersion++;
	    	}
            // Reached only after every script ran without error, which is what lets endTransaction
            // commit.
            db.setTransactionSuccessful();
	    	isTransactionSuccessful = true;
	    	
	    }catch(IOException e){
	    	Log.d("IOException", "Stream had an exception");
	    }catch(Exception e){
	    	Log.d("upgradeFromFile Outside Exception", "Transaction was not successful");
	    }finally{
	    	try{
	    		if(buffReader !=null){
	    			buffReader.close();
	    		}
	    		if(inputStream !=null){
	    			inputStream.close();
	    		}
	    		db.endTransaction();
	    		Log.d("upgradeFromFile", "Ending transaction"); 
	    	}catch(IOException e){
	    		Log.d("IOException", "Streams had an exception on closing");
	    	}
	    }
	    Log.d("UPGRADING FROM FILE", "End");
		return isTransactionSuccessful;
	}
}
