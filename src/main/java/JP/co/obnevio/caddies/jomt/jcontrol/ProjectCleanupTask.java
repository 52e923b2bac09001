package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.PopupPositioner;

/**
 * Rebuilds the views of a project after the information about its referenced models was
 * cleared (the views were taken down before).
 */
class ProjectCleanupTask implements Runnable {

    final ClearReferenceModelInformationCommand command;

    private final Project project;

    ProjectCleanupTask(ClearReferenceModelInformationCommand command, Project project) {
        this.command = command;
        this.project = project;
    }

    @Override
    public void run() {
        CreateViewSeqCommand create = new CreateViewSeqCommand();
        create.setProject(project);
        PopupPositioner.getInstance().execute(create);
        if (AppContext.application != null) {
            AppContext.application.refreshView();
        }
    }
}
