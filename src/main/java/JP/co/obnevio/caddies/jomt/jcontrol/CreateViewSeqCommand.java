/*
 * Opens a project view and then runs every command in the shared command list, in list order, all
 * while holding the DiagramView2 class lock, so other code locking on that class cannot run in
 * between.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import unnamed.AbstractCommand;

import java.util.Iterator;
import java.util.List;

public class CreateViewSeqCommand extends AbstractCommand {
    
    private Project project;
    private boolean includeViews = true;
    private CommandList subCommands;
    
    public CreateViewSeqCommand() {
        // The command list comes from CommandList.getInstance, and its contents are read only when
        // execute runs.
        subCommands = CommandList.getInstance();
    }

    @Override
    public void execute() {
        synchronized(DiagramView2.class) {
            CreateProjectViewCommand cmd = new CreateProjectViewCommand();
            cmd.setProject(project);
            // includeViews, true unless set otherwise, is passed as the default-divider-location
            // flag.
            cmd.setUseDefaultDividerLocation(includeViews);
            callCommand(cmd);
            List commands = subCommands.getCommands();
            for (Iterator i = commands.iterator(); i.hasNext();) {
                AbstractCommand command = (AbstractCommand) i.next();
                callCommand(command);
            }
        }
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setIncludeViews(boolean includeViews) {
        this.includeViews = includeViews;
    }

}
