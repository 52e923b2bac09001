/*
 * Switches diagrams between showing element names, IDs or both, and redraws the affected shapes.
 * execute writes the two view.diagram settings for argument "name", "nameid" or "id"; any other
 * non-null argument leaves them alone but still redraws. It then notifies use case and plain
 * classifier shapes on open use case, class, component and deployment diagrams, and refreshes each
 * view. Without a current project or store nothing is redrawn, though the settings are already
 * written.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

public class ShowNameInDiagramCommand extends AbstractCommand {

    /**
     * Set by setArgumentString before execute; null makes execute do nothing.
     */
    String argument = null;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    /**
     * Settings are written before the project checks, so they persist even when no project is
     * open.
     */
    @Override
    public void execute() {

        if (argument == null) {
            return;
        }

        if (argument.equals("name")) {
            AppContext.ConfigSettings.setBoolean("view.diagram.show_name", true);
            AppContext.ConfigSettings.setBoolean("view.diagram.show_id", false);
        }

        if (argument.equals("nameid")) {
            AppContext.ConfigSettings.setBoolean("view.diagram.show_name", true);
            AppContext.ConfigSettings.setBoolean("view.diagram.show_id", true);
        }

        if (argument.equals("id")) {
            AppContext.ConfigSettings.setBoolean("view.diagram.show_name", false);
            AppContext.ConfigSettings.setBoolean("view.diagram.show_id", true);
        }

        ProjectHolder holder = AppContext.ProjectHolder;
        if (holder == null) {
            return;
        }

        Project project = holder.getCurrentProject();
        if (project == null) {
            return;
        }

        EntityStore doc = project.doc;
        if (doc == null) {
            return;
        }

        List views = AppContext.application.getViews();
        try {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (!(next instanceof ActiveViewFrame)) {
                    continue; // table and matrix editors have no diagram shapes
                }
                ActiveViewFrame view = (ActiveViewFrame) next;
                UDiagram diagram = view.getDiagram();
                // Only these four diagram types are walked; shapes on other diagrams are not
                // notified, though their views are still refreshed below.
                if (diagram.getDiagramType().equals("UseCase Diagram")
                        || diagram.getDiagramType().equals("Class Diagram")
                        || diagram.getDiagramType().equals("Component Diagram")
                        || diagram.getDiagramType().equals("Deployment Diagram")) {
                    Iterator presentations = diagram.getPresentations().iterator();
                    while (presentations.hasNext()) {
                        IJomtPresentation presentation = (IJomtPresentation) presentations.next();
                        // Use case shapes only notify observers, while plain classifier shapes
                        // also get update(null, null) first.
                        if (presentation instanceof IUseCasePresentation) {
                            presentation.setChanged();
                            presentation.notifyObservers(null);
                        }
                        // 通常のクラスの場合
                        if (isPlainClassifier(presentation)) {
                            presentation.update(null, null);
                            presentation.setChanged();
                            presentation.notifyObservers(null);
                        }
                    }
                }
            }
            // The view list is fetched again before refreshing; a null or empty list ends here.
            views = AppContext.application.getViews();
            if (views == null || views.size() == 0) {
                return;
            } else {
                it = views.iterator();
                while (it.hasNext()) {
                    ((ActiveView) it.next()).refresh();
                }
            }
        } catch (BadTransactionException badTran) {
            MessageDialogs.showError(badTran);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showError(ex);
        }
    }

    /**
     * Excludes the listed subtypes, use case shapes among them, so no shape gets both notification
     * branches in execute.
     */
    private boolean isPlainClassifier(IJomtPresentation presentation) {
        return (presentation instanceof IClassifierPresentation)
                && !(presentation instanceof IArtifactPresentation)
                && !(presentation instanceof IAssociationClassPresentation)
                && !(presentation instanceof IClassifierInStatePresentation)
                && !(presentation instanceof IComponentPresentation)
                && !(presentation instanceof INodePresentation)
                && !(presentation instanceof IUseCasePresentation);
    }
}
