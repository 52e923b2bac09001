package unnamed;

/**
 * Marker of the views of the program (diagram views, presentation views).
 */
public interface ViewMarker {
}
