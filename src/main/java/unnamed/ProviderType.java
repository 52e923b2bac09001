package unnamed;

/**
 * A provider.
 */
public interface ProviderType {
}
