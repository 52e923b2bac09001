package unnamed;

/**
 * Base of the factories of language profile providers: creates the provider of each language.
 * A read-only provider does not change the profile of the project.
 */
public abstract class ProfileFactoryBase implements ProviderFactory {

    protected ProviderType createJavaProvider(boolean readOnly) {
        return new LanguageProvider("java", readOnly);
    }

    protected ProviderType createCSharpProvider(boolean readOnly) {
        return new LanguageProvider("csharp", readOnly);
    }

    protected ProviderType createCPlusProvider(boolean readOnly) {
        return new LanguageProvider("cplus", readOnly);
    }

    protected ProviderType createIDLProvider(boolean readOnly) {
        return new LanguageProvider("idl", readOnly);
    }

    protected ProviderType createDefaultProvider(boolean readOnly) {
        return new LanguageProvider("", readOnly);
    }

    /** The provider of one language. */
    private static final class LanguageProvider implements ProviderType {
        private final String language;

        private final boolean readOnly;

        LanguageProvider(String language, boolean readOnly) {
            this.language = language;
            this.readOnly = readOnly;
        }

        public String getLanguage() {
            return language;
        }

        @Override
        public String toString() {
            return language + (readOnly ? " (read-only)" : "");
        }
    }
}
