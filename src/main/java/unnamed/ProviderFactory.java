package unnamed;

/**
 * Creates providers.
 */
public interface ProviderFactory {
}
