package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * The editing context of a project for the property view: the project whose elements are edited.
 */
public class ExternalSession {

    private final Project project;

    public ExternalSession(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
