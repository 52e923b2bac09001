package unnamed;

/**
 * A tabbed view container.
 */
public class TabbedViewContainer {
}
