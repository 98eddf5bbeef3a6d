/*
 * Buffers bytes as boxed Byte values, appended from array slices and read back as a new byte
 * array.
 */
package and.app.sundancev2.spa;

import java.util.ArrayList;
import java.util.List;

public class ByteQueue {

	private List<Byte> bytes = null;

	public ByteQueue() {
		bytes = new ArrayList<Byte>();
	}

	// Removes (len - startIndex + 1) elements at startIndex, only if startIndex + len is below the size
	public void removeRange(int startIndex, int len) {
		if ((startIndex + len) < size()) {
			// removeRange(0, 3) on ten bytes removes the first four, because every pass removes at
			// index startIndex; a startIndex above len removes nothing.
			for (int c = startIndex; c <= len; c++) {
				bytes.remove(startIndex);
			}
		}
	}

	public void append(byte[] dataBlock, int blocStartIndex, int blockLen) {
		for (int c = blocStartIndex; c < (blocStartIndex + blockLen); c++) {
			byte sb = dataBlock[c];
			bytes.add(Byte.valueOf(sb));
		}
	}

	public byte[] toByteArray() {
		byte[] retval = new byte[bytes.size()];
		for (int c = 0; c < bytes.size(); c++) {
			Byte b = bytes.get(c);
			retval[c] = b.byteValue();
		}
		return retval;
	}

	public void clear() {
		// Replaces the list rather than emptying it.
		bytes = new ArrayList<Byte>();
	}

	public int size() {
		return bytes.size();
	}

}
