/*
 * Brings each comment's annotated elements in line with the first diagram the comment is drawn on.
 * For every comment that has presentations, the first presentation's diagram gives a parent
 * element through SimpleDiagram. That parent is added as an annotated element when it is missing,
 * and it is never removed. Every other annotated element stays only if isAnnotatedTo finds a note
 * anchor from the first note presentation that points at one of its presentations. Otherwise it is
 * removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;

/**
 * @see UComment
 *
 */
public class CorrectModelForCommentAnnotatedElementCommand extends CorrectModelCommand {

    public CorrectModelForCommentAnnotatedElementCommand() {
    }

    /**
     * 修正を行います。
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // With no project there is no document to scan.
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;
        SimpleUmlUtil.setEntityStore(doc);
        Iterator entities = doc.entityIterator();
        while (entities.hasNext()) {
            Object entity = entities.next();
            if (!(entity instanceof UComment)) {
                continue;
            }
            UComment comment = (UComment)entity;
            // A comment with no presentation is left entirely as it is, including its annotated
            // elements.
            if (comment.getPresentations().isEmpty()) {
                continue;
            }
            // Only the first presentation is considered, so any further presentations of the same
            // comment, on this or other diagrams, do not affect the result.
            UDiagram diag =
                ((IUPresentation)comment.getPresentations().get(0)).getDiagram();
            // The wrapper for the diagram must be a SimpleDiagram, or the cast throws
            // ClassCastException.
            UModelElement parent = ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diag)).getParent();
            // When the parent is null, nothing is added. No annotated element then matches the
            // skip below, so every element goes through the anchor check.
            if (parent == null) {
                // 無視
            } else if (comment.getAnnotatedElement().contains(parent)) {
                // 既に注釈対象になっている。
            } else {
                ((SimpleComment)SimpleUmlUtil.getSimpleUml(comment)).addAnnotatedElement(parent);
            }
            // The elements are copied to an array because removeAnnotatedElement changes the
            // comment's list while this loop runs.
            Object[] elements = comment.getAnnotatedElement().toArray();
            for (int i = 0, count = elements.length; i < count; i++) {
                UModelElement annotatedElement = (UModelElement)elements[i];
                // The diagram's parent is kept even when no anchor connects to it.
                if (annotatedElement == parent) {
                    continue;
                }
                if (!isAnnotatedTo(comment, annotatedElement)) {
                    ((SimpleComment)SimpleUmlUtil.getSimpleUml(comment)).removeAnnotatedElement(annotatedElement);
                }
            }
        }
    }

    /**
     * Walks the clients of the comment's first presentation, which must be an INotePresentation,
     * and looks at each note anchor. It returns true when the anchor's target presentation is one
     * of the element's presentations. For example, attribute x of class C maps to C, so an anchor
     * on C's box keeps x annotated.
     */
    private boolean isAnnotatedTo(
        UComment comment,
        UModelElement annotatedElement
    ) {
        for (Iterator i = ((INotePresentation)comment.getPresentations().get(0)).getClients().iterator();
             i.hasNext();) {
            Object uml = i.next();
            if (uml instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation)uml;
                UModelElement modelElement = annotatedElement;
                // 属性・操作の場合は、その分類子が取得される。
                if (annotatedElement instanceof UAttribute ||
                    annotatedElement instanceof UOperation) {
                    modelElement = ((UFeature)annotatedElement).getOwner();
                }
                if (modelElement.getPresentations().contains(
                        anchor.getTargetPresentation())) {
                    return true;
                }
            }
        }
        // With no clients, or with no anchor whose target matches, the caller removes the element
        // from the comment.
        return false;
    }
}
