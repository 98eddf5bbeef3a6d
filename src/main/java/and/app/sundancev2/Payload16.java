/*
 * Wraps a zero-filled 16-byte array in a serializable object.
 */
package and.app.sundancev2;

import java.io.Serializable;

public class Payload16 implements Serializable {
	public byte[] data;
	
	public Payload16() {
		data = new byte[16];
	}
}
