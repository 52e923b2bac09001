package unnamed;

/**
 * A drawn element that can be linked to other elements and registered as a handle of a view element, so that selecting one of them reaches the others.
 */
public interface ElementHandle {
}
