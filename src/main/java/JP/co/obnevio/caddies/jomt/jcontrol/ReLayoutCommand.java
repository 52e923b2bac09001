/*
 * Re-lays out the current mind map, starting from the first selected presentation when that is a
 * mind map topic. The topic and all its descendants have their horizontal position unpinned, and
 * then the diagram runs its layout. Both steps run inside a document transaction when
 * useTransaction is set. Any other selection, or none, leaves the diagram untouched.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

import unnamed.AbstractCommand;

public class ReLayoutCommand extends AbstractCommand {

    @Override
	public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            DiagramView view = AppContext.application.getCurrentDiagramView();
            UPresentation[] ps = view.getSelectedPresentations();
            if (ps == null || ps.length == 0) {
                return;
            }
            // Only the first selected presentation is considered.
            Object element = ps[0];
            if(!(element instanceof IMMTopicPresentation)){
                return;
            }
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                // The view's diagram is cast to a mind map; a ClassCastException here aborts the
                // transaction and reaches the outer handler.
                UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
                unfixHorizontalPosition( (IMMTopicPresentation)element );
                diagram.startLayout();
                if (useTransaction) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }
        }
        catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    private void unfixHorizontalPosition(IMMTopicPresentation topic) {
    	topic.setFixHorizontalPosition(false);
    	// The result of getAllChildren is cast so that each child is treated as a topic
    	// presentation.
    	List<IMMTopicPresentation> topics = (List<IMMTopicPresentation>)topic.getAllChildren();
    	for(IMMTopicPresentation t : topics){
    		t.setFixHorizontalPosition(false);
    	}
    }
}
