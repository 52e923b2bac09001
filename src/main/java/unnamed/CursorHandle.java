package unnamed;

/**
 * A toolkit-neutral cursor, as returned by {@link ProgressContext#getCursor()}; the Swing
 * implementation is {@link CursorWrapper}.
 */
public interface CursorHandle {
}
