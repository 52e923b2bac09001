/*
 * Chooses a provider for the project's profile type by testing the Java, C#, C++ and IDL flags in
 * turn and calling the matching create method with false.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;

public class ProfileProviderFactory extends ProfileFactoryBase {

    private static ProfileProviderFactory INSTANCE = new ProfileProviderFactory();

    public static ProviderFactory getInstance() {
        return INSTANCE;
    }

    protected ProfileProviderFactory() {
    }

    /**
     * The source argument plays no part in the choice.
     */
    @Override
    public ProviderType createProvider(Object source) {
        ProviderType provider;
        if (ClassifierTypes.isJavaProfileProject()) {
            provider = createJavaProvider(false);
        } else if (ClassifierTypes.isCSharpProfileProject()) {
            provider = createCSharpProvider(false);
        } else if (ClassifierTypes.isCPlusProfileProject()) {
            provider = createCPlusProvider(false);
        } else if (ClassifierTypes.isIDLProfileProject()) {
            provider = createIDLProvider(false);
        } else if (!ClassifierTypes.isCSharpProfileProject()) {
            provider = ClassifierTypes.isCPlusProfileProject()
                    ? (ProviderType) null
                    : (ClassifierTypes.isJavaProfileProject() ? (ProviderType) null
                            : ((ClassifierTypes.isIDLProfileProject() ? (ProviderType) null
                                    : createDefaultProvider(false))));
        } else {
            provider = null;
        }

        return provider;
    }
}
