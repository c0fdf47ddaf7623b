/*
 * Provides one process-wide helper that opens the vault database for writing once and hands the
 * same handle to every caller. Its single table holds the items and config values of all vaults,
 * keyed by vault id, encoded name and is_config.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class VaultDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "DataVault";
	private static final int DATABASE_VERSION = 1;

	private Context context = null;

	static private VaultDbHelper instance = null;
	/**
	 * The first context passed creates the instance, and later contexts are ignored.
	 */
	static synchronized VaultDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new VaultDbHelper(context);

		return instance;
	}
	
	private SQLiteDatabase database = null;
	
	private VaultDbHelper(Context context) {
		super(context, DATABASE_NAME, null , DATABASE_VERSION);

		this.context = context;

		// Opening in the constructor runs onCreate on first use, so the table exists before any
		// query.
		database = this.getWritableDatabase();
		
	}

    @Override
	public void onCreate(SQLiteDatabase database) {
		// The composite key lets an encoded name exist once per tag, so a config row and an item
		// row with the same name do not collide.
		for (String command : new String[] {
				"create table DATA_VAULT( vault_id text, item_key text, is_config int, item_value blob, PRIMARY KEY ( vault_id,item_key,is_config ) )" }) {
			database.execSQL(command);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Only logs the versions; no schema change happens on upgrade.
		Log.w("Upgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
	}

	SQLiteDatabase getDatabase() {
		return this.database;
	}
	
}
