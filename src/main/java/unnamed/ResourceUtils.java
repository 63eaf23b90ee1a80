/*
 * Static helpers that split a string on a character, fetch a URL's body as text and read a bundled
 * resource through ByteCipher decryption. readEncryptedResource caches the Class it uses for
 * resource lookup in resourceClass on first use.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ResourceUtils {
	/**
	 * Splits at every separator, so "a,,b" gives {"a", "", "b"}, and a trailing separator adds a
	 * final empty string.
	 */
	public static final String[] split(String text, char separator) {
		if (text.indexOf(separator) == -1) {
			return new String[]{text};
		}
		Vector vector = new Vector();
		while (text.indexOf(separator) != -1) {
			vector.addElement(text.substring(0, text.indexOf(separator)));
			text = text.substring(text.indexOf(separator) + 1);
		}
		vector.addElement(text);
		return toStringArray(vector);
	}

	private static String[] toStringArray(Vector vector) {
		String[] strArr = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			strArr[i] = (String) vector.elementAt(i);
		}
		return strArr;
	}

	public static String download(String url) {
		try {
			HttpConnection httpConnection = (HttpConnection) Connector.open(url);
			InputStream openInputStream = httpConnection.openInputStream();
			StringBuffer stringBuffer = new StringBuffer();
			while (true) {
				int read = openInputStream.read();
				if (read == -1) {
					break;
				}
				// Each byte becomes one char, with no charset decoding.
				stringBuffer.append((char) read);
			}
			openInputStream.close();
			httpConnection.close();
			return stringBuffer.toString();
		} catch (Throwable th) {
			// Any failure is rethrown unchanged, checked exceptions included; the throw form lets
			// the compiler treat the call as ending the method.
			throw rethrow(th);
		}
	}

	public static String readEncryptedResource(String path) throws IOException {
		Class cls;
		if (resourceClass == null) {
			cls = loadClass("unnamed.ResourceUtils");
			resourceClass = cls;
		} else {
			cls = resourceClass;
		}
		// getResourceAsStream returns null for a missing path, so the read below then throws
		// NullPointerException.
		InputStream inputStream = cls.getResourceAsStream(path);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while (true) {
			int read = inputStream.read();
			if (read == -1) {
				break;
			}
			byteArrayOutputStream.write(read);
		}
		inputStream.close();
		byteArrayOutputStream.close();
		// The decrypted bytes are turned into a String using the platform default charset.
		return new String(new ByteCipher("RESOURCE_KEY_PLACEHOLDER".getBytes()).decrypt(byteArrayOutputStream.toByteArray()));
	}

	private static Class loadClass(String str) {
		try {
			return Class.forName(str);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Rethrows any throwable without requiring it to be declared
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static Class resourceClass;
}
