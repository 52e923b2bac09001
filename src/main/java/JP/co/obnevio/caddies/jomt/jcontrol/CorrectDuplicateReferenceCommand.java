/*
 * Separates objects that are referenced by more than one owner and removes stale presentation
 * links, working over an array copy of the entity store root. A single map, act, records the first
 * owner of each name label and each action. A later path or message that refers to the same object
 * gets a clone instead, and the original is tied back to its first owner. Comments whose first
 * presentation points at another model are removed. Sequence diagrams drop presentations that
 * belong to another diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

import lombok.SneakyThrows;

public class CorrectDuplicateReferenceCommand extends CorrectModelCommand  {
    @Override
    @SneakyThrows
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;
        SimpleUmlUtil.setEntityStore(doc);
        // The loop runs over an array copy of the root, not the live collection, while entities
        // are added and comments removed.
        Object[] obj = doc.getRoot().toArray();
        // Maps each name label to the first path found with it, and each action to the first
        // message found with it, using the map's key equality.
        Map act = new HashMap();
        for (int i = 0; i < obj.length; i++) {
            //重複している可能性のあるノードは絞り込む
            if (obj[i] instanceof IPathPresentation) {
                IPathPresentation path = (IPathPresentation) obj[i];
                ILabelPresentation namePresentation = path.
                        getNamePresentation();
                if (namePresentation != null) {
                    // The later path gets a clone of the label, and the original label's composite
                    // parent is set back to the first path recorded for it, so each path ends with
                    // its own label.
                    if (act.containsKey(namePresentation)) {
                        ILabelPresentation clone = (ILabelPresentation)
                                namePresentation.clone();
                        path.setNamePresentation(clone);
                        namePresentation.setCompositeParent(
                                (IUPresentation) act.get(namePresentation));
                    } else {
                        act.put(namePresentation, path);
                    }
                }
            } else if (obj[i] instanceof UMessage) {
                UMessage message = (UMessage) obj[i];
                UAction action = message.getAction();
                if (action != null) {
                    if (act.containsKey(action)) {
                        // The clone and each of its actual arguments are added to the entity
                        // store. The clone is linked both ways with this message, and the original
                        // action is pointed back at the first message recorded for it.
                        UAction clone = (UAction) action.clone();
                        doc.addEntity((StateEditable) clone);
                        List acturalArgument = clone.getActualArguments();
                        int size = acturalArgument.size();
                        for (int j = 0; j < size; ++j) {
                            UArgument argument = (UArgument) acturalArgument.get(j);
                            doc.addEntity(argument);
                        }
                        clone.setMessage(message);
                        message.setAction(clone);
                        action.setMessage((UMessage) act.get(action));
                    } else {
                        act.put(action, message);
                    }
                }
            } else if (obj[i] instanceof UComment) {
                UModelElement comment = (UModelElement) obj[i];
                List presentationList = comment.getPresentations();
                // A comment with no presentations is left alone; otherwise only its first
                // presentation is checked against the comment.
                if (presentationList.isEmpty()) {
                    continue;
                }
                IUPresentation linkPresentation = (IUPresentation)
                        presentationList.get(0);
                if (linkPresentation.getModel() != comment) {
                    removeElement (comment);
                }
            } else if (obj[i] instanceof USequenceDiagram) {
                USequenceDiagram diagram = (USequenceDiagram) obj[i];
                Object[] p = diagram.getPresentations().toArray();
                // Iterates an array copy because removePresentation changes the diagram's
                // presentation list during the loop.
                for (int j = 0, size = p.length; j < size; j++) {
                    IUPresentation presentation = (IUPresentation) p[j];
                    if (presentation.getDiagram() != diagram) {
                        diagram.removePresentation(presentation);
                    }
                }
            }
        }
    }
}
