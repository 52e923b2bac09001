package unnamed;

/**
 * A provider of the language-specific parts (types, keywords) of a language profile.
 */
public interface ProviderType {

    /** The language of the profile ("java", "csharp", "cplus", "idl"; "" for the default one). */
    String getLanguage();
}
