/*
 * Gives a mind-map topic a boundary presentation, creating one if the topic has none, then re-lays
 * out the map from the topic's position. The topic must be set before execute, and notify controls
 * the final refresh. Everything runs in one project transaction, which every failure aborts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.AbstractCommand;

public class CreateMMBoundaryCommand extends AbstractCommand {

    private IMMTopicPresentation topic;
    private boolean notify;
    
    @Override
    public void execute() {
        EntityStore project = AppContext.ProjectHolder.getCurrentProject().doc;
        // Without a topic nothing happens and no transaction is opened.
        if (topic == null) {
            return;
        }
        try {
            SimpleUmlUtil.setEntityStore(project);
            project.beginTransaction();
            
            // The topic's diagram is cast to a mind-map diagram.
            UMindMapDiagram diagram =
                (UMindMapDiagram) topic.getDiagram();
            
            IMMBoundaryPresentation boundary = this.topic.getBoundary();
            // An existing boundary is reused. A new one is linked to the topic in both directions,
            // added to the store and placed on the diagram with no model element.
            if (boundary == null) {
                boundary = new MMBoundaryPresentation();
                boundary.setTopic(this.topic);
                this.topic.setBoundary(boundary);
                project.addEntity(boundary);
                SimpleDiagram simpleDiagram =
                    (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                simpleDiagram.addPresentation(boundary, null);
            }
            // Runs for both new and existing boundaries, always with lastChild true.
            this.updateBoundary(boundary, true);
            diagram.startLayout(this.topic.getPosition());
            
            project.endTransaction();
            AppContext.Notifier.refresh(this.notify);
        } catch (UMLSemanticsException e) {
            project.abortTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            project.abortTransaction();
        } catch (Exception e) {
            project.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Lays out from the boundary's topic, which here is always this.topic, because the boundary
     * was either taken from it or linked to it in execute.
     */
    private void updateBoundary(IUPresentation boundary, boolean lastChild) {
        IMMBoundaryPresentation b = (IMMBoundaryPresentation) boundary;
        MindMapUtilities.updateLayout(b.getTopic(), lastChild);
    }

    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
    
}
