package JP.co.obnevio.caddies.jomt.view;

import javax.swing.Icon;

import unnamed.ProjectInfo;

/**
 * Renders a project entry (a project name or a ProjectInfo) with the project icon.
 */
class ProjectRenderer extends ManagerListRenderer {

    ProjectRenderer(UserProjectManagerDialog dialog) {
        super(dialog);
    }

    @Override
    protected String getEntryText(Object value) {
        return value instanceof ProjectInfo ? ((ProjectInfo) value).getName() : String.valueOf(value);
    }

    @Override
    protected Icon getEntryIcon() {
        return Icons.getAdminProjectWsIcon();
    }
}
