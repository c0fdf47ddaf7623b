/*
 * Keeps named string items for many vaults in one SQLite table, with each vault's rows sharing a
 * vault_id and its item names and values encrypted under a key hashed from a password and salt.
 * The static init must run first, to set the application context, the shared cipher and the
 * digest. After that, create builds a vault and leaves it unlocked, while open returns a locked
 * vault that unlock must open. Every read and write checks that the vault still exists,
 * re-verifies the key and applies the lock timeout, and all database and cipher work runs under
 * one static lock. Failed unlocks are counted in config rows that stay readable while locked, and
 * reaching a stored retry limit deletes the vault.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sybase.persistence.DataVaultException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A <code>DataVault</code> is a simple encrypted key-value pair store kept in
 * a SQLite database.
 */
public class DataVault extends VaultBase
{
	/*
	 * When a vault is created, the password and salt are concatenated,
	 * hashed using SHA256 and used to create an AES key (userKey).
	 * 
	 * The check seed is encrypted with this key and stored as a config value.
	 * 
	 * To authenticate, the entered password and salt are run through the same
	 * process. The resulting key is used to decrypt the stored check value and
	 * the result is compared to the check seed.
	 * 
	 * Item names and values are encrypted with the user key. The retry
	 * settings (RetryCount, RetryLimit) use an internal key derived from the
	 * vault id, so they can be read while the vault is locked.
	 */
	
	/**
	 * Deletes the specified vault regardless of whether it is currently
	 * locked or unlocked.
	 * <p>
	 * If the specified vault does not exist this method does nothing.
	 * 
	 * @param vaultId
	 * @throws DataVaultException
	 */
	static public void delete(String vaultId) throws DataVaultException {
		if (vaultId == null)
			throw new DataVaultException("Invalid parameter", 4);

		// Code assumes that a vault is identified by its vaultId parameter
		synchronized (lock) {
			checkContext();

			SQLiteDatabase db = VaultDbHelper.getInstance(appContext)
					.getDatabase();
			// Removes every row for the vault at once: items, config values and the check value.
			// Later calls on any instance for this id then fail ensureVaultExists with code 3.
			db.delete("DATA_VAULT", "vault_id = ?", new String[] { vaultId });
		}
	}

	/**
	 * Tests to determine if a vault exists.
	 * 
	 * @param vaultId
	 * @return
	 */
	static public boolean exists(String vaultId) throws DataVaultException {
		if (vaultId == null)
			throw new DataVaultException("Invalid parameter", 4);

		// Code assumes that a vault is identified by its vaultId parameter
		synchronized (lock) {
			checkContext();

			SQLiteDatabase db = VaultDbHelper.getInstance(appContext)
					.getDatabase();
			// A vault exists while any row carries its id. Creation writes the check value row
			// first, so this becomes true as soon as that row is stored.
			Cursor cursor = db.query("DATA_VAULT", new String[] { "vault_id" },
					"vault_id = ? ", new String[] { vaultId }, null, null,
					null);
			try {
				return cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Unlocks the vault using the supplied password and salt and checks them
	 * against the password policy.
	 * 
	 * @param password
	 * @param salt
	 */
	public void unlock(String password, String salt)
			throws DataVaultException {
		// Passing true applies the expiry and policy checks after the key verifies, so a policy
		// failure leaves the vault locked even though the password was correct.
		login(password, salt, true);
	}

	/**
	 * Locks the vault. Calling methods to read or write to the vault after this
	 * has been called will fail.
	 */
	public void lock() throws DataVaultException {
		ensureVaultExists();
		synchronized (lock) {
			// Dropping the key is all that locking takes. Every later encrypt with the null key
			// throws code 8.
			userKey = null;
		}
	}

	/**
	 * Tests to determine if the vault is currently locked and therefore
	 * inaccessible.
	 * 
	 * @return
	 */
	public boolean isLocked() throws DataVaultException {
		ensureVaultExists();
		synchronized (lock) {
			if (userKey == null) {
				return true;
			}
			
			// The held key is re-checked against this instance's stored check value on every
			// locked test. A key that does not decrypt the check seed is dropped with code 8
			// rather than used.
			if (verifyKey(userKey) == false) {
				// Password has changed. Need to lock
				//
				userKey = null;
				throw new DataVaultException(
						"Credentials have changed. Vault is now locked.", 8);
			}
			// Reads and writes reach this through checkNotLocked, so the lock timeout is applied
			// on each access rather than by a timer.
			if (isLockExpired() == true) {
				lock();
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the string <code>value</code> as an item under the name
	 * <code>name</code>. A <code>null</code> value removes the item.
	 * 
	 * @param name
	 * @param value
	 * @throws DataVaultException
	 */
	public void setString(String name, String value)
			throws DataVaultException {
		// getVersionNumber runs with the lock enforced, so setting an item on a locked vault fails
		// here with code 8 before writeItem is reached. Its result picks the is_config tag stored
		// with a new row.
		if (this.getVersionNumber() > 0) {
			writeItem(name, toUtf8Bytes(value), 2);
		} else {
			writeItem(name, toUtf8Bytes(value), 0);
		}
	}

	/**
	 * Obtains the {@link String} stored for the specified key.
	 * 
	 * @param key
	 * @return
	 * @throws DataVaultException
	 */
	public String getString(String key) throws DataVaultException {
		// Passes tag 2, so on vaults above version 1 a row stored under a different nonzero tag is
		// refused with code 12. A missing item yields null.
		return fromUtf8Bytes(readItem(key, 2));
	}

	/**
	 * Reads and decrypts the item stored under the specified key. Returns
	 * <code>null</code> if no such item exists.
	 * 
	 * @param key
	 * @param isconfig
	 * @throws DataVaultException
	 */
	private byte[] readItem(String key, int isconfig) throws DataVaultException {
		ensureVaultExists();
		synchronized (lock) {
			checkNotLocked();
			if ((key == null) || (key.length() == 0)) {
				throw new DataVaultException(
						"Name argument may not be empty or null", 4);
			}

			// The name is encrypted with the user key and hex-encoded to form item_key. Because
			// the IV is fixed, the same name and key always give the same string, so lookups match
			// what writeItem stored. For example, a 5-byte name encrypts to 5 bytes and becomes a
			// 10-character key.
			byte[] rawName = toUtf8Bytes(key);
			byte[] encryptedName = encrypt(rawName, userKey);
			key = encodeHex(encryptedName);

			checkContext();
			SQLiteDatabase db = VaultDbHelper.getInstance(appContext)
					.getDatabase();
			// The condition is_config <> 1 keeps item lookups away from config rows. Those rows
			// share the table and may share an encoded key, because the primary key includes
			// is_config.
			Cursor cursor = db
					.query("DATA_VAULT", new String[] { "item_value",
							"is_config" }, "vault_id = ? and item_key = ? and is_config <> 1",
							new String[] { vaultId, key }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					byte[] encryptedValue = cursor.getBlob(0);
					// The tag check applies only when a value is stored and the vault version is
					// above 1. Otherwise any non-config row under the name is returned.
					if (encryptedValue != null && this.getVersionNumber() > 1) {
						int configValue = cursor.getInt(1);
						
						// If we are not version 1 then check to see if we are getting the right
						// values
						if (isconfig != 0 && configValue != 0 && isconfig != configValue) {
							throw new DataVaultException(
									"Name argument may not be empty or null", 12);							
						}
					}
					
					// A row whose blob is null decrypts to null, which the caller sees the same as
					// a missing item.
					return decrypt(encryptedValue, userKey);
				}
			} finally {
				cursor.close();
			}

			
			return null;
		}
	}

	/**
	 * Attempts to authenticate the use of this vault. A key is generated from
	 * the combination of the password and salt specified. This key is then
	 * tested against the stored check value.
	 * 
	 */
	private void login(String password, String salt, boolean enforcePolicy)
			throws DataVaultException {
		ensureVaultExists();
		
		synchronized (lock) {
			// Derive the key from the supplied credentials
			userKey = deriveKey(password, salt, vaultId);

			// Verify the derived key against the stored check value
			if (verifyKey(userKey) == false) {
				userKey = null;

				// The retry limit and count are encrypted with the internal key, so they stay
				// readable after the user key is cleared. For example, a limit of 3 and a stored
				// count of 2 give 3, which reaches the limit and deletes the vault. A limit of 0
				// never deletes and only raises the count.
				int allowedRetries = (int) readLong("RetryLimit", 0L,
						internalKey, false);
				int newRetryCount = getRetryCount() + 1;

				// If the retry limit has been reached, delete the vault
				if (allowedRetries > 0 && newRetryCount >= allowedRetries) {
					delete(vaultId);
				} else {
					setRetryCount(newRetryCount);
				}

				// The same code 5 is thrown whether the count was raised or the vault was just
				// deleted.
				throw new DataVaultException("Invalid Credentials", 5);
			}

			if (enforcePolicy) {
				try {
					// Expiry is checked before the policy. Either failure resets the retry count,
					// since the key itself verified, and leaves the vault locked.
					checkPasswordNotExpired();

					// validate the password against the policy set
					validatePassword(password, salt, false);

				} catch (DataVaultException e) {
					// Unlock failed because password expired or is invalid
					setRetryCount(0);
					userKey = null;
					throw e;
				}
			}

			// Success clears the failure count and stamps LastUnlockTime, from which isLockExpired
			// measures the lock timeout.
			setRetryCount(0);
			recordUnlockTime();
		}
	}

	/**
	 * Updates the specified key with the supplied byte array value. If the key
	 * is not found it is added to the vault. If <code>value</code> is
	 * <code>null</code> then the key-pair is removed.
	 * 
	 * @param key
	 * @param value
	 * @throws DataVaultException
	 */
	private void writeItem(String key, byte[] value, int isconfig)
			throws DataVaultException {
		ensureVaultExists();
		synchronized (lock) {
			checkNotLocked();
			if ((key == null) || (key.length() == 0)) {
				throw new DataVaultException(
						"Name argument may not be empty or null", 4);
			}

			byte[] rawName = toUtf8Bytes(key);
			byte[] encryptedName = encrypt(rawName, userKey);
			key = encodeHex(encryptedName);

			checkContext();
			VaultDbHelper helper = VaultDbHelper.getInstance(appContext);
			// A null value deletes the item row; deleting a name that is not stored changes
			// nothing.
			if (value == null) {
				helper.getDatabase().delete(
						"DATA_VAULT",
						"vault_id = ? and item_key = ? and is_config <> 1",
						new String[] { vaultId, key });
			} else {
				ContentValues content = new ContentValues();
				content.put("item_value", encrypt(value, userKey));

				// The code updates first and inserts only when no row matched. Repeated writes to
				// a name therefore replace its value and keep the is_config tag from the first
				// insert.
				int updated = helper.getDatabase().update(
						"DATA_VAULT",
						content,
						"vault_id = ? and item_key = ? and is_config <> 1",
						new String[] { vaultId, key });
				if (updated == 0) {
					content.put("vault_id", vaultId);
					content.put("item_key", key);
					content.put("is_config", isconfig);
					// insert returns -1 when the row could not be added, and that is reported as
					// code 7.
					if (helper.getDatabase().insert("DATA_VAULT", null, content) == -1) {
						throw new DataVaultException("Error inserting row into DB", 7);
					}
				}
			}
		}
	}

	/**
	 * Loads the password policy from the vault
	 * 
	 * @param enforceLock
	 * @return
	 * @throws DataVaultException
	 */
	private PasswordPolicy loadPolicy(boolean enforceLock)
			throws DataVaultException {
		ensureVaultExists();
		synchronized (lock) {
			// With enforceLock false and the vault locked, every user-key read below returns its
			// default, because readLong returns the default for a null key. Only RetryLimit, under
			// the internal key, is still read from storage.
			if (enforceLock) {
				checkNotLocked();
			}
			PasswordPolicy policy = new PasswordPolicy();

			// Load Default Password Flag DEFAULT = 1 (ALLOWED WHEN EMPTY)
			policy.setAllowDefault(readBoolean("DefaultPasswordAllowed", true,
					userKey, false));

			// Load Minimum Length DEFAULT = 0 (NO MINIMUM LENGTH)
			policy.setMinLength((int) readLong("MinLength", 0L, userKey, false));

			// Load Digit Flag DEFAULT = 0 (NO DIGITS REQUIRED)
			policy.setHasDigits(readBoolean("HasDigits", false, userKey, false));

			// Load Upper Case Flag DEFAULT = 0 (NO UPPER CASE REQUIRED)
			policy.setHasUpper(readBoolean("HasUpper", false, userKey, false));

			// Load Lower Case Flag DEFAULT = 0 (NO LOWER CASE REQUIRED)
			policy.setHasLower(readBoolean("HasLower", false, userKey, false));

			// Load Special Character flag DEFAULT = 0 (NO SPECIAL CHARS REQ)
			policy.setHasSpecial(readBoolean("HasSpecial", false, userKey, false));

			// Load Password Timeout in days DEFAULT = 0 (NO TIMEOUT)
			policy.setPasswordTimeout((int) readLong("PasswordTimeout", 0L,
					userKey, false));

			// Load Minimum Unique Characters DEFAULT = 0 (ALL CHARS VALID)
			policy.setMinUniqueChars((int) readLong("MinUniqueChars", 0L,
					userKey, false));

			// Load Lock Timeout DEFAULT 0 (NO LOCK)
			policy.setLockTimeout((int) readLong("LockTimeout", 0L, userKey,
					false));

			// Load Retry Limit DEFAULT = 0 (NO DELETE)
			policy.setRetryLimit((int) readLong("RetryLimit", 0L, internalKey,
					false));

			return policy;
		}
	}

	/**
	 * Sets the retry count of failed login attempts
	 * 
	 * @param retryCount
	 * @throws DataVaultException
	 */
	private void setRetryCount(int retryCount) throws DataVaultException {
		// Written under the internal key so that a failed login can update it while the vault is
		// locked.
		writeLong("RetryCount", retryCount, internalKey);
	}

	/**
	 * Returns the retry count of failed login attempts
	 * 
	 * @return
	 * @throws DataVaultException
	 */
	private int getRetryCount() throws DataVaultException {
		return (int) readLong("RetryCount", 0L, internalKey, false);
	}

	/**
	 * Records the time the vault was last unlocked.
	 */
	private void recordUnlockTime() throws DataVaultException {
		// Stored as milliseconds since the epoch under the user key, so it can only be written
		// while unlocked; with a null key, encrypt throws code 8.
		writeLong("LastUnlockTime", (new Date()).getTime(), userKey);
	}

	/**
	 * Records the last time when the password was reset. Used to determine if
	 * the password timeout has been reached.
	 */
	private void recordPasswordResetTime() throws DataVaultException {
		writeLong("LastPasswordResetTime", (new Date()).getTime(), userKey);
	}

	/**
	 * Returns the 'VersionNumber' of the config file. If the value isn't found,
	 * this returns 1.
	 * 
	 * @return
	 * @throws DataVaultException
	 */
	private int getVersionNumber() throws DataVaultException {
		// Reads with the lock enforced. A vault with no stored version row reports 1, and one made
		// by the constructor reports 2.
		return (int) this.readLong("VersionNumber", 1L, userKey, true);
	}

	private void ensureVaultExists() throws DataVaultException {
		// The database is checked on each call, so a vault deleted through another instance or by
		// the retry limit fails here with code 3.
		if (DataVault.exists(vaultId) == false) {
			throw new DataVaultException("Vault deleted", 3);
		}
	}

	/**
	 * 
	 * @param key
	 * @param value
	 * @throws DataVaultException
	 */
	private void writeLong(String key, long value, SecretKey encryptionKey)
			throws DataVaultException {
		ensureVaultExists();
		synchronized (lock) {
			// Config names are encrypted with the given key, so the same name under the user key
			// and under the internal key lands in different rows.
			byte[] encryptedKey = encrypt(toUtf8Bytes(key), encryptionKey);
			key = encodeHex(encryptedKey);

			checkContext();
			VaultDbHelper helper = VaultDbHelper.getInstance(appContext);

			ContentValues content = new ContentValues();
			// The number is stored as its decimal text, encrypted, and readLong parses it back.
			content.put("item_value", encrypt(Long.toString(value).getBytes(),
					encryptionKey));

			// Config rows are matched with is_config = 1 and are always inserted with that tag, so
			// they never clash with item rows of the same encoded name.
			int updated = helper.getDatabase().update("DATA_VAULT", content,
					"vault_id = ? and item_key = ? and is_config = 1",
					new String[] { vaultId, key });
			if (updated == 0) {
				content.put("vault_id", vaultId);
				content.put("item_key", key);
				content.put("is_config", 1);
				helper.getDatabase().insert("DATA_VAULT", null, content);
			}
		}
	}

	/**
	 * 
	 * @param key
	 * @param aDefault
	 * @return
	 * @throws DataVaultException
	 */
	private long readLong(String key, long aDefault, SecretKey encryptionKey,
			boolean enforceLock) throws DataVaultException {
		ensureVaultExists();
		
		synchronized (lock) {
			if (enforceLock)
				checkNotLocked();
			
			// A null key means the value cannot be decrypted, so the caller gets the default
			// instead of an exception. This is how policy reads behave on a locked vault.
			if (encryptionKey == null)
				return aDefault;
			
			byte[] encKey = encrypt(toUtf8Bytes(key), encryptionKey);
			key = encodeHex(encKey);

			checkContext();
			SQLiteDatabase db = VaultDbHelper.getInstance(appContext)
					.getDatabase();
			Cursor cursor = db.query("DATA_VAULT", new String[] { "item_value" },
					"vault_id = ? and item_key = ? and is_config = 1",
					new String[] { vaultId, key }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					byte[] buffer = decrypt(cursor.getBlob(0), encryptionKey);
					if (buffer != null) {
						// For example, a stored text of 300 for LockTimeout returns 300L.
						return Long.parseLong(new String(buffer));
					}
				}
			} finally {
				cursor.close();
			}

			return aDefault;
		}
	}

	/**
	 * 
	 * @param key
	 * @param aDefault
	 * @return
	 * @throws DataVaultException
	 */
	private boolean readBoolean(String key, boolean aDefault,
			SecretKey encryptionKey, boolean enforceLock)
			throws DataVaultException {
		// Booleans are stored as longs: the default maps to 1 or 0, and any nonzero stored value
		// reads as true.
		return readLong(key, aDefault ? 1L : 0L, encryptionKey, enforceLock) != 0L;
	}

	/**
	 * 
	 * @param key
	 * @param value
	 * @throws DataVaultException
	 */
	private void writeConfig(String key, byte[] value) throws DataVaultException {
		// Stores the key and value as given, with no encryption and no existence check. The
		// constructor calls it with an already encrypted name and check value to create the
		// vault's first row.
		synchronized (lock) {

			checkContext();
			VaultDbHelper helper = VaultDbHelper.getInstance(appContext);

			ContentValues content = new ContentValues();
			content.put("item_value", value);

			int updated = helper.getDatabase()
					.update("DATA_VAULT", content,
							"vault_id = ? and item_key = ? and is_config = 1",
							new String[] { vaultId, key });
			if (updated == 0) {
				content.put("vault_id", vaultId);
				content.put("item_key", key);
				content.put("is_config", 1);
				helper.getDatabase().insert("DATA_VAULT", null, content);
			}
		}
	}

	/**
	 * 
	 * @param key
	 * @return
	 * @throws DataVaultException
	 */
	private byte[] readConfig(String key) throws DataVaultException {
		// Returns the raw blob, or null when no config row matches; the constructor reads null as
		// "vault does not exist".
		synchronized (lock) {
			checkContext();
			SQLiteDatabase db = VaultDbHelper.getInstance(appContext)
					.getDatabase();
			Cursor cursor = db
					.query("DATA_VAULT", new String[] { "item_value" },
							"vault_id = ? and item_key = ? and is_config = 1",
							new String[] { vaultId, key }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					return cursor.getBlob(0);
				}
			} finally {
				cursor.close();
			}

			return null;
		}
	}

	/**
	 * Returns a boolean indicating if the time period since last use exceeds
	 * the lock timeout.
	 * 
	 * 
	 */
	private boolean isLockExpired() throws DataVaultException {
		// The timeout is in seconds and is read under the user key, so a locked vault (null key)
		// reports no expiry.
		int lockTimeout = (int) readLong("LockTimeout", 0L, userKey, false);

		if (lockTimeout > 0) {
			long currentTime = (new Date()).getTime();

			long lastUsed = readLong("LastUnlockTime", 0L, userKey, false);
			if (lastUsed > currentTime) {
				// System time has been changed to an earlier time
				// thus LockTimeout cannot be determined therefore
				// lock the vault to return to a 'known state'.
				//
				lock();
				return true;
			}

			// For example, a timeout of 300 allows 300000 ms since the last unlock. Reads and
			// writes do not refresh LastUnlockTime, so the vault locks 300 s after unlocking
			// however often it is used.
			if (currentTime - lastUsed > (lockTimeout * 1000)) {
				lock();
				return true;
			}
		}

		return false;
	}

	/**
	 * If the vault is locked throws a DataVaultException
	 * 
	 */
	private void checkNotLocked() throws DataVaultException {
		// isLocked can itself throw code 8 when the key no longer verifies, and it may lock the
		// vault as a side effect of the timeout.
		if (isLocked()) {
			throw new DataVaultException("Vault is locked", 8);
		}
	}

	/**
	 * Checks that the password has not expired since a password change. If it
	 * has expired, a DataVaultException is thrown.
	 * 
	 */
	private void checkPasswordNotExpired() throws DataVaultException {
		if (isPasswordExpired()) {
			throw new DataVaultException("Password has expired.", 57);
		}
	}

	/**
	 * Compares the supplied password to the set password policy and throws a
	 * DataVaultException if it does not match
	 * 
	 * @param password
	 * @param checkLocked
	 * @throws DataVaultException
	 */
	private void validatePassword(String password, String salt, boolean checkLocked)
			throws DataVaultException {
		// checkLocked is passed on as enforceLock. login passes false but has already set the
		// verified key, so the user-key policy values are read from storage.
		PasswordPolicy policy = loadPolicy(checkLocked);

		// Check for the null value
		if ((policy.isAllowDefault() == false) && ((password == null)
				|| (password.length() == 0)
				|| (salt == null)
				|| (salt.length() == 0))) {
			throw new DataVaultException(
					"Password Violates set password policy", 50);
		}

		// An empty password passes when defaults are allowed, whatever other rules the policy
		// sets, because deriveKey substitutes the default password for it.
		if (policy.isAllowDefault() && (password == null || password.length() == 0)) {
			// Null passwords are allowed and password is null.
			// No need to check other conditions.
			return;
		}

		int length = password.length();

		boolean hasNumber = false;
		boolean hasUpper = false;
		boolean hasLower = false;
		boolean hasSpecial = false;
		int uniqueChars = 0;

		// Each character counts toward one class: ASCII digit, ASCII upper case, ASCII lower case,
		// or special for anything else, including spaces and non-ASCII letters.
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c >= '0' && c <= '9') {
				hasNumber = true;
			} else if (c >= 'A' && c <= 'Z') {
				hasUpper = true;
			} else if (c >= 'a' && c <= 'z') {
				hasLower = true;
			} else {
				hasSpecial = true;
			}
			// A character counts as unique the first time it appears, that is, when the prefix
			// before it does not contain it. For example, "aab" counts a at index 0 and b at index
			// 2, giving 2.
			if (false == password.substring(0, i).contains(c + "")) {
				uniqueChars++;
			}
		}

		// Rules are checked in a fixed order, and the first rule that fails decides the code.
		if (policy.getMinLength() > 0 && length < policy.getMinLength()) {
			throw new DataVaultException(
					"Password Violates set password policy", 51);
		}

		if (policy.hasDigits() && !hasNumber) {
			throw new DataVaultException(
					"Password Violates set password policy", 52);
		}

		if (policy.hasUpper() && !hasUpper) {
			throw new DataVaultException(
					"Password Violates set password policy", 53);
		}

		if (policy.hasLower() && !hasLower) {
			throw new DataVaultException(
					"Password Violates set password policy", 54);
		}

		if (policy.hasSpecial() && !hasSpecial) {
			throw new DataVaultException(
					"Password Violates set password policy", 55);
		}

		if (policy.getMinUniqueChars() > 0
				&& uniqueChars < policy.getMinUniqueChars()) {
			throw new DataVaultException(
					"Password Violates set password policy", 56);
		}
	}

	/**
	 * Only the context is checked, but cipher and digest are set by init as well. Calling anything
	 * before init therefore fails here with code 4.
	 */
	private static void checkContext() throws DataVaultException {
		if (appContext == null)
			throw new DataVaultException("Context not initialized", 4);
	}

	private DataVault(String vaultId, boolean mustNotExist, String password, String salt)
			throws DataVaultException {

		if ((vaultId == null) || (vaultId.length() == 0))
			throw new DataVaultException("Invalid parameter", 4);

		// Code assumes that a vault is identified by its vaultId parameter
		synchronized (lock) {
			checkContext();

			this.vaultId = vaultId;
			String intpwd = vaultId + "{DDB45DB3-2637-4dd1-9031-00113148FE44}";
			String intsalt = "{C33149A9-AF63-4ba9-838B-4D2AB4775BAA}";

			// The internal key is derived from the vault id and fixed strings alone, so any
			// instance can rebuild it without the password. It encrypts the CheckValue name and
			// the retry settings.
			this.internalKey = deriveKey(intpwd, intsalt, this.vaultId);
			byte[] namebuffer = toUtf8Bytes("CheckValue");
			namebuffer = encrypt(namebuffer, internalKey);
			String checkValueKey = encodeHex(namebuffer);

			checkValue = null;
			// A stored check value means the vault exists; its absence means it does not.
			checkValue = readConfig(checkValueKey);
			if (checkValue == null) {
				if (mustNotExist) {
					// Does not exist. So we create it
					//
					userKey = deriveKey(password, salt, this.vaultId);
					// Encrypting the fixed check seed with the new key gives the value that
					// verifyKey later decrypts and compares.
					checkValue = encrypt(checkSeed, userKey);
					// The check value row must be written before writeLong. writeLong's
					// ensureVaultExists finds the vault only once a row with this id exists.
					this.writeConfig(checkValueKey, checkValue);

					// Creation leaves userKey set, so a new vault starts unlocked; open never sets
					// it and returns a locked vault.
					this.writeLong("VersionNumber", 2, userKey);

					// Now we have a passphrase to work with, set some metadata values
					//
					this.recordPasswordResetTime();
					this.recordUnlockTime();
				} else {
					throw new DataVaultException("Vault does not exist", 3);
				}
			} else {
				// For example, create on an existing id throws code 1, and open on a missing id
				// throws code 3.
				if (mustNotExist)
					throw new DataVaultException("Vault already exists", 1);
			}
		}
	}

	private static SecretKeySpec deriveKey(String password, String salt, String vaultId)
			throws DataVaultException {
				
		// An empty or null password or salt is each replaced by a fixed per-vault default, so a
		// vault created without a password is unlocked the same way.
		if (password == null || password.length() == 0) {
			password = defaultPassword(vaultId);
		}
		
		if (salt == null || salt.length() == 0) {
			salt = defaultSalt(vaultId);			
		}
		
		// digest is one shared static instance, reset here and used only by callers holding lock.
		// It hashes the password bytes followed by the salt bytes, and the 32-byte SHA-256 result
		// becomes a 256-bit AES key.
		digest.reset();
		try {
			digest.update(password.getBytes("UTF-8"));
			digest.update(salt.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			// The platform charset is used only if UTF-8 is reported as unsupported.
			digest.update(password.getBytes());
			digest.update(salt.getBytes());			
		}

		return new SecretKeySpec(digest.digest(), "AES");
	}

	private static String defaultPassword(String vaultId) throws DataVaultException
	{
		return "!j2H^K)y3i&L5h@6#" + vaultId;	
	}

	
	private static String defaultSalt(String vaultId) throws DataVaultException
	{
		return "*9yG4n#(2nXY$-3o" + vaultId;
	}
	
	private static byte[] encrypt(byte[] data, SecretKey key)
			throws DataVaultException {
		// A null key throws the same code 8 as a locked vault, which is how item access fails
		// after lock.
		if (key == null)
			throw new DataVaultException("Vault is locked", 8);

		if (data == null)
			return null;

		try {
			// The shared cipher is re-initialised on every call and used under lock. With a fixed
			// IV, equal plaintexts under one key encrypt identically, and lookups by encrypted
			// name rely on this.
			IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			// Without padding in this stream mode, the output has the same length as the input.
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Cipher failures become code 7 here and code 6 in decrypt.
			throw new DataVaultException(e.getMessage(), 7);
		}
	}

	private static byte[] decrypt(byte[] data, SecretKey key)
			throws DataVaultException {
		try {

			// This code 8 exception is thrown inside the try, so the catch below rewraps it as
			// code 6 with the same message.
			if (key == null)
				throw new DataVaultException("Vault is locked", 8);

			if (data == null)
				return null;

			IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new DataVaultException(e.getMessage(), 6);
		}
	}

	/**
	 * Checks that the supplied key produces the correct value for the check seed.
	 * 
	 * @param checkValueKey
	 * @return
	 * @throws DataVaultException
	 */
	private boolean verifyKey(SecretKey checkValueKey)
			throws DataVaultException {
		// Decrypts this instance's check value, read once in the constructor, and compares it byte
		// by byte with the seed. A null key makes decrypt throw rather than return false.
		byte[] result = decrypt(checkValue, checkValueKey);
		return Arrays.equals(result, checkSeed);
	}

	/**
	 * Returns a boolean indicating if the number of days since the last
	 * password reset exceeds the password timeout.
	 * 
	 * @return
	 */
	private boolean isPasswordExpired() throws DataVaultException {
		// PasswordTimeout is in days and is counted from LastPasswordResetTime, which only the
		// constructor records.
		int maxDays = (int) readLong("PasswordTimeout", 0L, userKey, false);

		if (maxDays > 0) {
			long currentTime = (new Date()).getTime();

			long lastUsed = readLong("LastPasswordResetTime", 0L, userKey,
					false);
			if (lastUsed > currentTime) {
				// System time has been changed to an earlier time
				// thus PasswordTimeout cannot be determined therefore
				// lock the vault to return to a 'known state'.
				//
				lock();
				return true;
			}

			// Uses long arithmetic: 30 days allows 2,592,000,000 ms, which is larger than the int
			// maximum.
			if (currentTime - lastUsed > (maxDays * 24L * 60 * 60 * 1000)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Loaded once by the constructor; verifyKey compares against this copy rather than the
	 * database.
	 */
	private byte[] checkValue = null;
	private String vaultId = null;
	/**
	 * Null means locked. It is set on creation and by login, and cleared by lock and by failed
	 * checks.
	 */
	private SecretKey userKey = null;
	private SecretKey internalKey = null;

	static private Context appContext = null;
	/**
	 * The cipher and digest are shared by all instances and keep state between calls, so every use
	 * is inside synchronized (lock).
	 */
	static private Cipher cipher = null;
	static private MessageDigest digest = null;
	static private Object lock = new Object();
	
	static public void init(Context appContext) throws DataVaultException
	{
		if (appContext == null)
			throw new DataVaultException("Invalid parameter", 4);
		
		synchronized (lock)
		{
			// Must run before any other method. A second call replaces the context and rebuilds
			// the cipher and digest, but VaultDbHelper keeps the context of its first use.
			DataVault.appContext = appContext;

			try {
				// Stream mode without padding keeps ciphertext the same length as plaintext; the
				// IV comes from zeroIv.
				cipher = Cipher.getInstance("AES/CFB/NoPadding");
				digest = MessageDigest.getInstance("SHA256");
			} catch (Exception e) {
				// Failures to look up an algorithm are reported as code 4.
				throw new DataVaultException(e.getMessage(), 4);
			} 
		}
		
	}
	/**
	 * Creates a new vault with the specified vaultId. Throws a
	 * DataVaultException if a vault with this vaultId already exists.
	 * 
	 * @param vaultId
	 * @param password
	 * @param salt
	 * @throws DataVaultException
	 */
	static public DataVault create(String vaultId, String password, String salt) throws DataVaultException {
		return new DataVault(vaultId, true, password, salt);
	}

	/**
	 * Returns an existing vault with the specified vaultId. Throws a
	 * DataVaultException if the vault does not exist.
	 * 
	 * @param vaultId
	 * @throws DataVaultException
	 */
	static public DataVault open(String vaultId) throws DataVaultException {
		// Opens without credentials, so the result stays locked until unlock succeeds.
		return new DataVault(vaultId, false, null, null);
	}

}
