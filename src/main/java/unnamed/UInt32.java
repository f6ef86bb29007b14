/*
 * Wraps an unsigned 32-bit value in a long, built from a long directly or from four little-endian
 * bytes, and compares instances by that value.
 */
package unnamed;

public final class UInt32 implements Cloneable {
  public long value;

  public UInt32(long value) {
    this.value = value;
  }

  public boolean equals(Object obj) {
    return obj != null && obj instanceof UInt32?this.value == ((UInt32)obj).value:false;
  }

  public int hashCode() {
    return (int)this.value;
  }

  // Reads a little-endian unsigned 32-bit value
  public UInt32(byte[] bytes, int offset) {
    this.value = 0L;
    this.value = bytes[offset + 3];
    this.value <<= 24;
    // Each mask removes the sign extension of a byte, so 0xFF counts as 255 rather than -1.
    this.value &= 4278190080L;
    this.value += bytes[offset + 2] << 16 & 16711680L;
    this.value += bytes[offset + 1] << 8 & 65280L;
    this.value += bytes[offset] & 255L;
  }
}
