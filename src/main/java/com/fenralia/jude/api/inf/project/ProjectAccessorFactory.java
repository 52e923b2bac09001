package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.AstahAPI;

/**
 * Gives the project accessor of the program.
 */
public class ProjectAccessorFactory {

    private ProjectAccessorFactory() {
    }

    /**
     * @return the project accessor of the API
     * @throws ClassNotFoundException when the implementation of the API cannot be loaded
     */
    public static ProjectAccessor getProjectAccessor() throws ClassNotFoundException {
        return AstahAPI.getAstahAPI().getProjectAccessor();
    }
}
