/*
 * Holds a 16-bit value in an int and converts it to and from two little-endian bytes; equality and
 * hashing use only that int.
 */
package unnamed;

public final class ShortWord implements Cloneable {
	public int value;

	public ShortWord(int i) {
		value = i;
	}

	// Reads a little-endian 16-bit value starting at the given offset
	public ShortWord(byte bytes[], int offset) {
		// Masking drops sign extension: {0x34, 0x12} gives 0x1234.
		value = bytes[offset + 1] << 8 & 0xff00;
		value += bytes[offset] & 0xff;
	}

	public byte[] toBytes() {
		byte result[] = new byte[2];
		result[0] = (byte) (value & 0xff);
		result[1] = (byte) ((value & 0xff00) >> 8);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null && (obj instanceof ShortWord)) ? value == ((ShortWord) obj).value
				: false;
	}

	@Override
	public int hashCode() {
		return value;
	}

}
