package unnamed;

/**
 * Base of profile provider factories.
 */
public abstract class ProfileFactoryBase implements ProviderFactory {
}
