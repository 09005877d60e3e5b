/**
 * A source of the bytes for a content.
 */
public interface ByteSource {

    /** Returns the bytes of the content */
    byte[] getBytes();

}//end byte source
