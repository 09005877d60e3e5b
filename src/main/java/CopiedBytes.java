/**
 * An implementation of ByteSource that copies the data for the content.
 */
public final class CopiedBytes implements ByteSource {
    
    /**
     * Owned copy, so later changes to the caller's array do not reach it. getBytes hands out this
     * same array, though.
     */
    private byte[] data;

    public CopiedBytes(byte[] data) {
        this(data, 0, data.length);
    }

    private CopiedBytes(byte[] data, int offset, int len) {
        this.data = new byte[len];
        System.arraycopy(data, offset, this.data, 0, len);
    }

    public final byte[] getBytes() {
        return data;
    }
}
