package unnamed;

/**
 * Creates presenters of model elements.
 */
public class PresenterFactory {
}
