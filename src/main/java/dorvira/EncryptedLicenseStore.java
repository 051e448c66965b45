/*
 * Turns LicenseInfo values into text keys and back. Encoding serializes the fields, appends a
 * four-byte checksum taken from MD5, encrypts with DES/CBC and writes hyphen-grouped hex; decoding
 * runs those steps in reverse and throws a RuntimeException when the cipher or the checksum
 * rejects the data. The constructor builds two keys and one IV from the IdSource. Keys typed in or
 * created here use defaultKey, while keys saved to Preferences or Settings3 use preferenceKey.
 * Loading from storage tries preferenceKey first and falls back to defaultKey, and both storage
 * kinds use the entry name "key".
 */
package dorvira;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Encodes licenses as DES-encrypted, checksummed hexadecimal keys
 */
public class EncryptedLicenseStore extends LicenseStore {
	//DES keys. The first four bytes are filled from the seed, least significant byte first
	private byte[] defaultKey = {0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Used only for text written to or read from Preferences and Settings3; decode and createKey
	 * use defaultKey.
	 */
	private byte[] preferenceKey  = {0, 0, 0, 0, 0, 0, 0, 0};
	//Initialization vector. The first four bytes are filled from the seed, least significant byte first
	private byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Each id is split low byte first, so an id of 0x0A0B0C0D fills bytes 0 to 3 with 0D, 0C, 0B,
	 * 0A; bytes 4 to 7 keep their initial values.
	 */
	public EncryptedLicenseStore(IdSource seed) {
		super(seed);

		defaultKey[0] = (byte) (seed.getFirstId() & 0xFF);
		defaultKey[1] = (byte) ((seed.getFirstId() >> 8) & 0xFF);
		defaultKey[2] = (byte) ((seed.getFirstId() >> 16) & 0xFF);
		defaultKey[3] = (byte) ((seed.getFirstId() >> 24) & 0xFF);

		preferenceKey[0] = (byte) (seed.getSecondId() & 0xFF);
		preferenceKey[1] = (byte) ((seed.getSecondId() >> 8) & 0xFF);
		preferenceKey[2] = (byte) ((seed.getSecondId() >> 16) & 0xFF);
		preferenceKey[3] = (byte) ((seed.getSecondId() >> 24) & 0xFF);

		iv[0] = (byte) (seed.getThirdId() & 0xFF);
		iv[1] = (byte) ((seed.getThirdId() >> 8) & 0xFF);
		iv[2] = (byte) ((seed.getThirdId() >> 16) & 0xFF);
		iv[3] = (byte) ((seed.getThirdId() >> 24) & 0xFF);
	}

	/**
	 * Bad text ends in a RuntimeException rather than a null result; LicenseManager.decodeKey
	 * catches it and tries its next store.
	 */
	public LicenseStatus decode(String text) {
		return decodeWith(text, defaultKey);
	}
	
	/**
	 * Text saved by saveToPreferences or saveToPrefs opens with preferenceKey; if that throws, the
	 * same text is retried with defaultKey, and a second failure propagates, so an empty stored
	 * value ends in an exception.
	 */
	private LicenseStatus decodeFallback(String text) {
		LicenseStatus key = null;
		try {
			key = decodeWith(text, preferenceKey);
		} catch (RuntimeException e) {
			key = decodeWith(text, defaultKey);
		}
		return key;
	}
	
	/**
	 * These steps are the exact reverse of encodeWith, and the checksum can only be checked after
	 * decryption because it was encrypted along with the fields.
	 */
	private LicenseStatus decodeWith(String text, byte[] keyBytes) {
			byte[] encrypted = fromHex(text);
			byte[] withCRC = decrypt(encrypted, keyBytes);
			byte[] serialized = stripChecksum(withCRC);
			return deserialize(serialized);
	}

	/**
	 * Packs kind 0 and period 0, which LicenseInfo describes as "Trial" and "30 days", with an
	 * expiry 30 days after today counted in epoch days and an empty user name.
	 */
	public String createKey() {
		int flags = LicenseInfo.pack(0, 0, 0);
		LicenseInfo license = new LicenseInfo(this, flags, (int) LocalDate.now()
				.plusDays(30).toEpochDay(), "");
		return encodeWith(license, defaultKey);		
	}
	
	/**
	 * The checksum covers only the plain serialized bytes, and both are encrypted together.
	 */
	private String encodeWith(LicenseInfo license, byte[] keyBytes) {
		byte[] serialized = serialize(license);
		byte[] withCRC = appendChecksum(serialized);
		byte[] encrypted = encrypt(withCRC, keyBytes);
		String keyString = toHex(encrypted);
		return keyString;		
	}

	public LicenseStatus loadFromPreferences(Preferences prefs) {
		String text = prefs.get("key", "");
		return decodeFallback(text);	
	}	

	public LicenseStatus loadFromPrefs(Settings3 prefs3) {
		String text = prefs3.getStringOrDefault("key", "");
		return decodeFallback(text);	
	}	

	/**
	 * The cast throws ClassCastException for a LicenseStatus that is not a LicenseInfo;
	 * preferenceKey is used so decodeFallback succeeds on its first try.
	 */
	public void saveToPreferences(Preferences prefs, LicenseStatus key) {
		String text = encodeWith((LicenseInfo) key, preferenceKey);
		prefs.put("key", text);
	}		
	
	public void saveToPrefs(Settings3 prefs3, LicenseStatus key) {
		String text = encodeWith((LicenseInfo) key, preferenceKey);
		prefs3.setString("key", text);
	}		

	public void clearPreferences(Preferences prefs) {
		prefs.remove("key");	
	}	
	
	public void clearPrefs(Settings3 prefs3) {
		prefs3.remove("key");	
	}	
	
	/**
	 * The layout is a big-endian flags int, a big-endian expiry-day int, then the user name as
	 * UTF-8 with no length prefix, left out when empty. For example, a name of "ab" gives 4 + 4 +
	 * 2 = 10 bytes.
	 */
	private static byte[] serialize(LicenseInfo k) {
		ByteArrayOutputStream _output = new ByteArrayOutputStream(64);

		try {
			DataOutputStream dos = new DataOutputStream(_output);
			dos.writeInt(k.getFlags());
			dos.writeInt(k.getExpiryDay());
			dos.flush();

			if(k.getUserName().length() > 0) {
			    Writer writer = new OutputStreamWriter(dos,
			    		Charset.forName("UTF-8"));
				writer.append(k.getUserName());
				writer.close();
			}

			_output.close();
		} catch (IOException e) {
			Logger
					.getLogger(EncryptedLicenseStore.class.getName()).log(
							Level.SEVERE, null, e);
		}

		return _output.toByteArray();
	}

	/**
	 * Input shorter than 8 bytes makes readInt throw, and that becomes a RuntimeException.
	 * Whatever follows the two ints is read as UTF-8 in a single read call of at most 64 chars.
	 */
	private LicenseInfo deserialize(byte[] serialized) {
		ByteArrayInputStream _input = new ByteArrayInputStream(serialized);

		try {
			DataInputStream dis = new DataInputStream(_input);
			int flags = dis.readInt();
			int day = dis.readInt();

		    Reader reader = new InputStreamReader(dis,
		    		Charset.forName("UTF-8"));
			String eMail = "";
			char[] chars = new char[64];
			int count = reader.read(chars);
			if (count > 0) {
				eMail = new String(chars, 0, count);
			}
			reader.close();
			dis.close();
			_input.close();
			return new LicenseInfo(this, flags, day, eMail);
		} catch (IOException e) {
			Logger.getLogger(EncryptedLicenseStore.class.getName()).log(
					Level.SEVERE, null, e);
			throw new RuntimeException();
		}
	}
	
	// cryptographic functions
	private byte[] encrypt(byte[] clearText, byte[] raw) {
		// The cipher sizes the output buffer, update and doFinal fill it, and the copy trims it to
		// the bytes actually written. PKCS5 padding rounds up to whole 8-byte blocks, so 14 input
		// bytes give 16.
		try {
			SecretKey skeySpec = new SecretKeySpec(raw, "DES");
			IvParameterSpec initializationVector = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, initializationVector);
			byte[] enciphered = new byte[cipher.getOutputSize(clearText.length)]; 
			int stored = cipher.update(clearText, 0, clearText.length, enciphered, 0);
			stored += cipher.doFinal(enciphered, stored);
			return Arrays.copyOf(enciphered, stored);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * For decryption getOutputSize counts the padding still present, so the copy drops the unused
	 * tail. A wrong key or damaged text typically fails the padding check here and becomes a
	 * RuntimeException; data that gets past padding is left to stripChecksum.
	 */
	private byte[] decrypt(byte[] encrypted, byte[] raw) {
		try {
			SecretKey skeySpec = new SecretKeySpec(raw, "DES");
			IvParameterSpec initializationVector = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, initializationVector);
			int encLength = encrypted.length;		
			byte[] clear = new byte[cipher.getOutputSize(encLength)]; 
			int stored = cipher.update(encrypted, 0, encLength, clear, 0);
			stored += cipher.doFinal(clear, stored);
			return Arrays.copyOf(clear, stored);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The result is digest bytes 0 and 1 followed by bytes 15 and 14, the last two taken from the
	 * end backwards.
	 */
	private static byte[] checksum(byte[] data)  {   
		byte[] crc = new byte[4];
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] messageDigest = digester.digest(data);
			for(int i = 0; i < 2; ++i) {
				crc[i] = messageDigest[i];
			}
			for(int i = 2; i < 4; ++i) {
				crc[i] = messageDigest[messageDigest.length - 1 - (i - 2)];
			}
		} catch (NoSuchAlgorithmException ex) {
			Logger.getLogger(EncryptedLicenseStore.class.getName()).log(Level.SEVERE, null, ex);
		}
		return crc;
	}

	// add checksums before encrypting
	private static byte[] appendChecksum(byte[] serialized) {
		// The checksum follows the data, so 10 serialized bytes become 14.
		byte[] crc = checksum(serialized);
		byte[] withCRC = new byte[serialized.length + 4];
		System.arraycopy(serialized, 0, withCRC, 0, serialized.length);
		System.arraycopy(crc, 0, withCRC, serialized.length, 4);
		return withCRC;
	}

	// verify checksums after decrypting and remove them in a single step
	private static byte[] stripChecksum(byte[] withCRC) {
		// Four bytes or fewer can hold no payload in front of the checksum.
		if (withCRC.length <= 4)
				throw new RuntimeException();

		byte[] serialized = new byte[withCRC.length - 4];
		System.arraycopy(withCRC, 0, serialized, 0, serialized.length);

		byte[] crc = new byte[4];
		System.arraycopy(withCRC, serialized.length, crc, 0, 4);

		// A mismatch throws, which decodeFallback treats as a signal to retry with defaultKey.
		if (!Arrays.equals(crc, checksum(serialized))) {
			throw new RuntimeException();
		}
		
		return serialized;
	}

	/**
	 * Returns hexadecimal digits in groups of four bytes separated by hyphens
	 */
	private static String toHex(byte[] aBytes) {
		// A hyphen goes before every fifth byte, so 16 bytes give four groups of eight lowercase
		// digits separated by three hyphens.
		StringBuilder result = new StringBuilder(aBytes.length * 2);
		
		int i = 0;
		for (byte b : aBytes) {
			if (i >= 4) {
				i = 0;
				result.append("-");
			} 
			++i;	
			result.append(Character.forDigit((b >> 4) & 0xF, 16));
			result.append(Character.forDigit((b & 0xF), 16));
		}
		return result.toString();
	}

	/**
	 * Decodes two hexadecimal digits per byte.
	 * Groups of digits are separated by dashes.
	 */
	public static byte[] fromHex(final String aHexString) {
		// Splits on \x2D, the regex escape for a hyphen, then reads digit pairs within each group.
		// A lone trailing digit in a group is dropped, upper and lower case digits both parse, and
		// a non-hex character yields -1 from Character.digit, which produces a wrong byte instead
		// of an error.
		List result = new ArrayList();
		
		String s = aHexString.trim();

		for (String bytes : s.split("\\x2D")) {
			for (int i = 0; i < bytes.length() - 1; i += 2) {
				byte b = (byte) ((Character.digit(bytes.charAt(i), 16) << 4) | Character
					.digit(bytes.charAt(i + 1), 16));
				result.add(b);
			}
		}
		
		byte[] resultArray = new byte[result.size()];
		for(int i = 0; i < result.size(); ++i) {
			resultArray[i] = ((Byte) result.get(i)).byteValue();
		}
		return resultArray;
	}
}
