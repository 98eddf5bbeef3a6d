/*
 * Writes each byte as two uppercase hex digits: {0x7E, 0x0A} gives "7E0A".
 */
package and.app.sundancev2;

public class HexUtil
{
	public static String toHex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02X", b & 0xFF));
		}
		return text.toString();
	}
}
