/*
 * Runnable that, when run, creates a CreateViewSeqCommand for the current project and runs it
 * through the callCommand of the MergeReferedModelsCommand given to the constructor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;

class CreateViewSeqRunnable implements Runnable {
    final MergeReferedModelsCommand command;

    CreateViewSeqRunnable(MergeReferedModelsCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        CreateViewSeqCommand createSeqCmd = new CreateViewSeqCommand();
        createSeqCmd.setProject(ProjectHolder.getCurrentProject());
        command.callCommand(createSeqCmd);
    }
}
