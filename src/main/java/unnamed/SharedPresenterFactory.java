package unnamed;

/**
 * Presenter factory.
 */
public class SharedPresenterFactory extends PresenterFactory {
}
