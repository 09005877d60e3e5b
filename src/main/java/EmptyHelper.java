/**
 * Holds no state, and its only constructor does nothing.
 */
public final class EmptyHelper {
    public EmptyHelper()
    {
    }
}
