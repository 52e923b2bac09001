package unnamed;

/**
 * Base of registries.
 */
public abstract class RegistryBase {
}
