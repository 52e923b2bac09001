package unnamed;

/**
 * Rendering flags of the diagram editors, set from the resource settings at start: anti-aliasing
 * of rectangles (debugging), of text (antialiasing) and of other shapes (showGrid).
 */
public class RenderSettings {

    /** Anti-aliasing of rectangles. */
    public static boolean debugging = false;

    /** Anti-aliasing of text. */
    public static boolean antialiasing = true;

    /** Anti-aliasing of other shapes. */
    public static boolean showGrid = false;
}
