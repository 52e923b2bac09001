/*
 * Sets how much of the namespace path classifier and package presentations display, at the level
 * held in visibilityLevel, for a batch of presentations in one transaction. When no presentations
 * were set, the command uses the selection of the current diagram frame. That selection then stays
 * stored in the field for later runs of the same command. Presentations of other kinds in the
 * batch are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

public class ShowPathCommand extends  AbstractCommand{
    /**
     * These are the target presentations; null means the command takes the current diagram
     * selection when it executes.
     */
    protected IUPresentation[] presentations = null;
    // 0 = none, 1 = up one level, 2 = full path
    protected int visibilityLevel = 0;

    public void setVisibilityLevel(int visibilityLevel){
        this.visibilityLevel = visibilityLevel;
    }

    @Override
	public void execute(){
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try{
            if (presentations == null){
                DiagramFrame diagramFrame = AppContext.application.getCurrentDiagramFrame();
                if (diagramFrame != null) {
                    presentations = diagramFrame.getSelectedPresentations();
            }
        }
        // If nothing is selected or no diagram is open, the command ends before any transaction
        // starts.
        if (presentations == null || presentations.length == 0){
            return;
        }
        try{
            // All changes go into one transaction, so the batch is committed or aborted together.
            doc.beginTransaction();
                for (int i = 0; i < presentations.length; i++){
                    if (presentations[i] instanceof IClassifierPresentation){
                        ((IClassifierPresentation)presentations[i]).setPathVisibility(visibilityLevel);
                    } else if (presentations[i] instanceof IPackagePresentation){
                        ((IPackagePresentation)presentations[i]).setPathVisibility(visibilityLevel);
                }
            }
            doc.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e){
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e){
            MessageDialogs.showException(e);
        }
    }
}
