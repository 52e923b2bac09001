package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMTopicDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CommandEvent;

/**
 * The drag-and-drop mode of mind maps: model elements and topics dragged from the structure tree
 * become topics (CreateMMTopicDnDCommand), children of the topic they are dropped on or floating
 * topics where they are dropped.
 */
public class MindMapDnDMode extends DiagramDnDMode {

    @Override
    protected void handleDrop(DropTargetDropEvent e) {
        if (diagramView == null || isReadOnly()) {
            e.rejectDrop();
            endDrop(null, true);
            return;
        }
        List targets = new ArrayList();
        for (Iterator it = getDraggedObjects().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMMTopicPresentation || isDroppable(o)) {
                targets.add(o);
            }
        }
        if (targets.isEmpty()) {
            e.rejectDrop();
            endDrop(null, true);
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        targetPresentation = findContainer(null, previewFrame, getDropLocation(e));
        CreateMMTopicDnDCommand command = new CreateMMTopicDnDCommand();
        command.setTargets(targets);
        command.setDiagram(getDiagram());
        command.setLocation(getDropLocation(e));
        command.setParentPresentation((IMMTopicPresentation) targetPresentation);
        executeCommand(new CommandEvent(canvas, 0, "CreateMMTopicDnD", command, 0));
        e.dropComplete(true);
        endDrop(null, true);
    }

    /** The topic under the pointer takes the dropped elements as its children. */
    @Override
    protected boolean isContainerTarget(IJomtPresentation p) {
        return p instanceof IMMTopicPresentation;
    }
}
