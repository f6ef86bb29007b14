package unnamed;

/**
 * Holds a copy of a byte range together with its descriptor.
 */
public class ByteChunk implements ChunkSource
{
	public ShortWord descriptor;
	public byte[] data;

	@Override
	public ShortWord getDescriptor() {
		return this.descriptor;
	}

	/**
	 * Reads data.length, so setData must have run first.
	 */
	@Override
	public ShortWord createDescriptor() {
		// Descriptor sized to the current data.
		ShortWord shortword = new ShortWord(
				data.length
				);
		return shortword;
	}

	@Override
	public byte[] getData() {
		return this.data;
	}

    @Override
    public void setData(byte[] source, int pos, int length) 
    {
        // Copies length bytes starting at pos, for example pos 4 and length 3 take source[4..6].
        // data is replaced only after the copy succeeds.
        byte[] range = new byte[length];
        System.arraycopy(source, pos, range, 0, length);
        data = range;
    }
}
