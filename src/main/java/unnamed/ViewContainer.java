package unnamed;

/**
 * A view container.
 */
public class ViewContainer {
}
