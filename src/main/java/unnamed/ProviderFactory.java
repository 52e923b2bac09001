package unnamed;

/**
 * Creates the provider of the language profile that suits a source (a project, a model).
 */
public interface ProviderFactory {

    ProviderType createProvider(Object source);
}
