/*
 * Holds what the vault implementation shares: a password policy value object, UTF-8 conversion
 * that passes null through, hex encoding of encrypted names, and the fixed check seed and IV used
 * by every key check and cipher call.
 */
package unnamed;

import com.sybase.persistence.DataVaultException;

import java.io.UnsupportedEncodingException;

abstract public class VaultBase {

	/**
	 * Filled by the vault's loadPolicy from stored config values. Each field's default matches the
	 * default used there when a value is absent.
	 */
	public static class PasswordPolicy {

		/**
		 * True lets an empty password pass validation, because the vault replaces an empty
		 * password with its default during key derivation.
		 */
		private boolean allowDefault = true;
		private int minLength = 0;
		private boolean hasDigits = false;
		private boolean hasLower = false;
		private boolean hasUpper = false;
		private boolean hasSpecial = false;
		private int minUniqueChars = 0;
		private int passwordTimeout = 0;
		/**
		 * In seconds, matching the lock timeout check, while passwordTimeout is in days.
		 */
		private int lockTimeout = 0;
		private int retryLimit = 0;
		
		/**
		 * Determines if the default password can be used to unlock the vault.
		 * 
		 * @param allowDefault
		 */
		public void setAllowDefault(boolean allowDefault)
		{
			this.allowDefault = allowDefault;
		}
		
		/**
		 * Determines if the default password can be used to unlock the vault.
		 * 
		 * @return
		 */
		public boolean isAllowDefault()
		{
			return this.allowDefault;
		}

		/**
		 * Set the minimum character length for a password.
		 * 
		 * @param minLength
		 */
		public void setMinLength(int minLength)
		{
			this.minLength = minLength;
		}
		
		/**
		 * The minimum character length for a password.
		 * 
		 * @return
		 */
		public int getMinLength()
		{
			return this.minLength;
		}
		
		/**
		 * Set a flag indicating that passwords must contain at least one digit
		 * (0-9).
		 * 
		 * @param hasDigits
		 */
		public void setHasDigits(boolean hasDigits)
		{
			this.hasDigits = hasDigits;
		}

		/**
		 * Returns a flag indicating that passwords must contain at least one
		 * digit (0-9).
		 * 
		 * @return
		 */
		public boolean hasDigits()
		{
			return this.hasDigits;
		}
		
		/**
		 * Set a flag indicating that passwords must contain at least one lower
		 * case letter (a-z).
		 * 
		 * @param hasLower
		 */
		public void setHasLower(boolean hasLower)
		{
			this.hasLower = hasLower;
		}
		
		/**
		 * Returns a flag indicating that passwords must contain at least one
		 * lower case letter (a-z).
		 * 
		 * @return
		 */
		public boolean hasLower()
		{
			return this.hasLower;
		}
		
		/**
		 * Sets a flag indicating that passwords must contain at least one upper
		 * case letter (A-Z).
		 * 
		 * @param hasUpper
		 */
		public void setHasUpper(boolean hasUpper)
		{
			this.hasUpper = hasUpper;
		}

		/**
		 * Returns a flag indicating that passwords must contain at least one
		 * upper case letter (A-Z).
		 * 
		 * @return
		 */
		public boolean hasUpper()
		{
			return this.hasUpper;
		}

		/**
		 * Sets a flag indicating that passwords must contain at least one
		 * special (non alpha-numeric) character.
		 * 
		 * @param hasSpecial
		 */
		public void setHasSpecial(boolean hasSpecial)
		{
			this.hasSpecial = hasSpecial;
		}

		/**
		 * Returns a flag indicating that passwords must contain at least one
		 * special (non alpha-numeric) character.
		 * 
		 * @return
		 */
		public boolean hasSpecial()
		{
			return this.hasSpecial;
		}
		
		/**
		 * Set the number of days a password can be used before the user is
		 * required to change their password. If this value is not set then a
		 * default value of zero is set.
		 * 
		 * @param passwordTimeout
		 */
		public void setPasswordTimeout(int passwordTimeout)
		{
			this.passwordTimeout = passwordTimeout;
		}
		
		/**
		 * Sets the minimum number of unique characters (must be different from
		 * each other) that a password must have. If this value is not set then a
		 * default value of zero is set.
		 * 
		 * @param minUniqueChars
		 */
		public void setMinUniqueChars(int minUniqueChars)
		{
			this.minUniqueChars = minUniqueChars;
		}
		
		/**
		 * The minimum number of unique characters (must be different from each
		 * other) that a password must have. If this value is not set then a
		 * default value of zero is set.
		 * 
		 * @return
		 */
		public int getMinUniqueChars()
		{
			return this.minUniqueChars;
		}
		
		/**
		 * Sets the number of seconds after which the vault will lock if no
		 * password is entered. If this value is not set then a default value of
		 * zero is set.
		 * 
		 * @param seconds
		 */
		public void setLockTimeout(int seconds)
		{
			this.lockTimeout = seconds;
		}

		/**
		 * Sets the number of incorrect login attempts that will be allowed
		 * prior to the vault being deleted. If this value is not set then a
		 * default value of zero is set.
		 * 
		 * @param retryLimit
		 */
		public void setRetryLimit(int retryLimit)
		{
			this.retryLimit = retryLimit;
		}

	}

	protected byte[] toUtf8Bytes(String value)
			throws DataVaultException {
		byte[] result = null;
		
		try {
			// Null passes through as null, so a null string reaches the vault's writeItem as a
			// delete.
			result = (value == null) ? null : value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new DataVaultException(e.toString(), 2);
		}

		return result;
	}

	protected String fromUtf8Bytes(byte[] value)
			throws DataVaultException {
		String result = null;
		
		try {
			result = (value == null) ? null : new String(value, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			throw new DataVaultException(e.toString(), 2);
		}

		return result;	
	}

	/**
	 * Converts an array of bytes into a hexadecimal encoded string.
	 * 
	 * @param bytes
	 * @return
	 */
	static protected String encodeHex(byte[] bytes)
	{
		// Null input is rejected with code 4 rather than producing an empty string.
		if (bytes == null)
			throw new DataVaultException("Invalid parameter", 4);

		char[] hexcodes = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		int len = bytes.length;
		StringBuffer result = new StringBuffer(len*2);
		
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -89 becomes
			// 167: the high nibble 10 gives 'a' and the low nibble 7 gives '7', producing "a7".
			int index = bytes[i] & 0xFF;
			
			result.append(hexcodes[index>>4]);			
			result.append(hexcodes[index&0xF]);
		}
		
		return result.toString();
	}

	/**
	 * Encrypted at vault creation and compared after decryption to verify a key. Its bytes come
	 * from the platform default charset.
	 */
	final static protected byte[] checkSeed = "{32106045-CE45-4c9f-A0D4-DB645755D697}".getBytes();
	/**
	 * Sixteen bytes, the AES block size that the IV must have for the stream mode cipher.
	 */
	final static protected byte[] zeroIv = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
}
