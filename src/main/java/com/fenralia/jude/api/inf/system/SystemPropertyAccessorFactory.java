package com.fenralia.jude.api.inf.system;

import com.fenralia.jude.api.inf.AstahAPI;

/**
 * Gives the system property accessor of the program.
 */
public class SystemPropertyAccessorFactory {

    private SystemPropertyAccessorFactory() {
    }

    /**
     * @return the system property accessor of the API
     * @throws ClassNotFoundException when the implementation of the API cannot be loaded
     */
    public static SystemPropertyAccessor getSystemPropertyAccessor() throws ClassNotFoundException {
        return AstahAPI.getAstahAPI().getSystemPropertyAccessor();
    }
}
