package com.norlador.gegarden.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlador.gegarden.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps gegradendb.db in the app's database folder; the first open copies it from res/raw.
 * DB_PATH is that folder, which the list screens open the file from.
 */
public class DBManager {
	private static final String DB_NAME = "gegradendb.db";
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	public void openDatabase() {
		File file = new File(DB_PATH, DB_NAME);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream is = context.getResources().openRawResource(R.raw.gegradendb);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public void closeDatabase() {
		database.close();
	}
}
