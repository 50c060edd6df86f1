/*
 * Converts between an int and four little-endian bytes; intToBytes puts the lowest byte at index
 * 0, and bytesToInt reads b[0..3] back the same way, so values round-trip.
 */
package device2;

public class ByteUtils {
	public static int bytesToInt(byte[] b) {
		int i = 0;
		for (int j = 0; j < 3; j++) {
			int k;
			// Adding 256 to a negative byte gives its unsigned value; for example {1,1,0,0} gives
			// 1 + 256 = 257.
			if (b[3 - j] >= 0) {
				k = b[3 - j];
			} else {
				i += 256;
				k = b[3 - j];
			}
			i = 256 * (i + k);
		}
		if (b[0] >= 0) {
			i += b[0];
			return i;
		}
		i += 256;
		i += b[0];
		return i;
	}

	public static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (value & 0xFF);
		bytes[1] = (byte) (0xFF & value >> 8);
		bytes[2] = (byte) (0xFF & value >> 16);
		bytes[3] = (byte) (0xFF & value >> 24);
		return bytes;
	}
}
