package unnamed;

/**
 * Creates the guides a licensed product or option adds to the project view.
 */
public interface GuideFactory {
}
