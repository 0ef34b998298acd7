package org.dravavo.sliding.amp.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.dravavo.sliding.amp.R;

/**
 * Helper to manage the SQLite database access
 */
class RecipesDatabaseHelper extends SQLiteOpenHelper
{
	final RecipesProvider provider;
	
	/**
	 * Constructor that initializes an instance
	 * @param provider provider that owns the database path
	 * @param context current context
	 */
	public RecipesDatabaseHelper(RecipesProvider provider, Context context)
	{
		// This 7 must match the literal 7 used below to decide whether to recopy the asset
		// database.
		super(context, "recipes.db", null, 7);
		this.provider = provider;
		// Sets the provider's path before anything below reads it. It is the folder of
		// context.getDatabasePath, the one SQLiteOpenHelper opens "recipes.db" in.
		provider.databasePath = context.getDatabasePath("recipes.db").getParent() + "/";
		
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String oldDBVersionKey = context.getString(R.string.pref_key_stored_database_version);
			// -1 means no version has ever been stored, which is treated as a first run.
			int oldDBVersion = prefs.getInt(oldDBVersionKey, -1);
			
			// The asset is copied only when the stored version is below 7. After success the
			// preference holds 7, so later constructions skip the copy.
			if(7 > oldDBVersion)
			{
				// The requested version is greater then the existing or there is no DB existing
				
				if(Log.isLoggable(RecipesProvider.logTag, Log.DEBUG))
				{
					if(oldDBVersion == -1)
						Log.d(RecipesProvider.logTag, "Creating recipes DB.");
					else
						Log.d(RecipesProvider.logTag, "Upgrading recipes DB. Old Version = " + oldDBVersion + ". New Version = 7");
				}
				// The version is stored only after this returns. If it throws, nothing is stored
				// and the next construction tries again.
				recreateFromAssets();

				// Update the stored version
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(oldDBVersionKey, 7);
				editor.commit();
			}
		}
		catch(IOException e)
		{
			if(Log.isLoggable(RecipesProvider.logTag, Log.ERROR))
				Log.e(RecipesProvider.logTag, "Error creating the database", e);
		}
	}
	
	/**
	 * No tables are created here; the schema comes from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//No op
	}
	
	/**
	 * Version changes are handled by the preference check in the constructor, not by this
	 * callback.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Deletes any existing database file and replaces it with the copy bundled in the assets.
	 */
	public void recreateFromAssets() throws IOException
	{
		// Check if database exists in app path.
		File f = new File(provider.databasePath + "recipes.db");
		if(f.exists())
		{
			// Delete the existing 
			f.delete();
		}
		
		// Create new database in the package database path.
		getReadableDatabase();
		// Opening the database above creates the databases directory and a recipes.db file, which
		// the copy then overwrites. It is closed first, so no open connection is left on the
		// replaced file; the next getReadableDatabase opens the copy.
		close();
		try
		{
			copyAssetDatabase();
		}
		catch (IOException e)
		{
			if(Log.isLoggable(RecipesProvider.logTag, Log.ERROR))
				Log.e(RecipesProvider.logTag, "Error copying database.", e);
			// A failed copy is rethrown as an Error. The constructor's IOException handler does
			// not catch it.
			throw new Error("Error copying database", e);
		}
	}
	
	/**
	 * Copies the database from the assets folder over the just created empty database in the
	 * system folder, from where it can be accessed and handled. This is done by transferring a byte
	 * stream.
	 * */
	private void copyAssetDatabase() throws IOException
	{
		// Create the destination folder if it doesn't already exist.
		File databaseDir = new File(provider.databasePath);
		if(!databaseDir.exists())
		{
			databaseDir.mkdir();
		}
		
		// Open the asset db as the input stream
		InputStream myInput = provider.getContext().getAssets().open("recipes.sqlite");
		
		// Path to the just created empty db
		String outFileName = provider.databasePath + "recipes.db";
		
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read returns -1 at the end of the asset stream.
		while((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}
		
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
}
