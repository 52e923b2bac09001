package unnamed;

/**
 * In-place text editor of a diagram.
 */
public class InPlaceEditor {
}
