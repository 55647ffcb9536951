/*
 * Encrypts and decrypts setting strings with one lazily built SimpleCipher shared by both
 * directions. Text becomes bytes through ResponseParser, and ciphertext becomes storable text
 * through ParamEncoder; decrypt runs the same steps backwards. During a database upgrade,
 * encryptLegacySettings reads six guosensetting fields straight from the database being upgraded
 * and writes each back encrypted.
 */
package com.lorvoza.androidpad.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.crypto.ParamEncoder;
import com.common.crypto.SimpleCipher;
import com.base.protocol.ResponseParser;

public final class SettingsCipher {
	/**
	 * Built on first use by encrypt or decrypt from the same constructor string, then kept for
	 * both.
	 */
	private static SimpleCipher cipher;

	/**
	 * Reads the first value for a fieldid from the given table, or null when there is none,
	 * working on the database passed in.
	 */
	private static String querySettingField(SQLiteDatabase paramSQLiteDatabase, String source, int id) {
		Cursor localCursor;
		String str = null;
		
		localCursor = paramSQLiteDatabase.query(true, source, new String[] {
				"_id", "fieldid", "value" }, "fieldid=" + id,
				null, null, null, null, null);

		if (localCursor != null) {
			if (localCursor.getCount() > 0) {
				localCursor.moveToFirst();
				str = localCursor.getString(2);
			}
			localCursor.close();
		}

		return str;
	}

	public static String encrypt(String paramString) {
		String str = "";
		// Null or empty input, and any exception during encoding or encryption, yield the empty
		// string, since str is only set by the final assignment.
		try {
			if ((paramString != null) && (!(paramString.equals("")))) {

				if (cipher == null) {
					cipher = new SimpleCipher("CIPHER_KEY_PLACEHOLDER");
				}

				byte[] bytes = ResponseParser.toBytes(paramString);
				str = ParamEncoder.encode(cipher.encrypt(bytes));
			}
			else {
				str = "";
			}
		} catch (Exception localException) {

		}

		return str;
	}

	/** Re-stores the plain-text setting fields of older databases in encrypted form. */
	public static void encryptLegacySettings(SQLiteDatabase arg8) {

		// All six values are read before any is written back; 0x1b is field 27.
		String str9 = querySettingField(arg8, "guosensetting", 9);
		String str14 = querySettingField(arg8, "guosensetting", 14);
		String str15 = querySettingField(arg8, "guosensetting", 15);
		String str8 = querySettingField(arg8, "guosensetting", 8);
		String str27 = querySettingField(arg8, "guosensetting", 0x1b);
		String str28 = querySettingField(arg8, "guosensetting", 28);

		String strTemp9 = encrypt(str9);
		String strTemp14 = encrypt(str14);
		String strTemp15 = encrypt(str15);
		String strTemp8 = encrypt(str8);
		String strTemp27 = encrypt(str27);
		String strTemp28 = encrypt(str28);

		// A missing or empty field encrypts to an empty string; for a missing field the update
		// matches no row, so nothing is added.
		updateSettingValue(arg8, "guosensetting", 9, strTemp9);
		updateSettingValue(arg8, "guosensetting", 14, strTemp14);
		updateSettingValue(arg8, "guosensetting", 15, strTemp15);
		updateSettingValue(arg8, "guosensetting", 8, strTemp8);
		updateSettingValue(arg8, "guosensetting", 0x1b, strTemp27);
		updateSettingValue(arg8, "guosensetting", 28, strTemp28);
	}

	private static boolean updateSettingValue(SQLiteDatabase paramBZSQLiteDatabase,
			String paramString1, int paramInt, String paramString2) {
		
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("value", paramString2);
		// True when at least one row with this fieldid was changed.
		return (paramBZSQLiteDatabase.update(paramString1, localContentValues, "fieldid=" + paramInt, null) > 0);
	}

	public static String decrypt(String paramString) {
		String str = "";
		// Null, empty or undecodable input gives an empty string, because an exception leaves str
		// at its initial value.
		try {
			byte[] arrayOfByte;
			
			if ((paramString != null) && (!(paramString.equals(""))))
			{

				if (cipher == null) {
					cipher = new SimpleCipher("CIPHER_KEY_PLACEHOLDER");
				}

				arrayOfByte = ParamEncoder.decode(paramString);
				str = ResponseParser.toText(cipher.decrypt(arrayOfByte));
			}
			else {
				str = "";
			}
		} catch (Exception localException) {

		}

		return str;
	}

}
