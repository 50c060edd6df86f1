/*
 * Name-to-decryptor table for the whole process. Registering a name again replaces the earlier
 * decryptor, and find returns null for unknown names.
 */
package app.tallanex;

import java.util.HashMap;
import java.util.Map;

public class DecryptorRegistry {

	static private Map<String, ResponseDecryptor> decryptors = new HashMap<String, ResponseDecryptor>();

	static public void register(String name, ResponseDecryptor decryptor) {
		decryptors.put(name, decryptor);
	}

	static public ResponseDecryptor find(String name) {
		return decryptors.get(name);
	}
}
