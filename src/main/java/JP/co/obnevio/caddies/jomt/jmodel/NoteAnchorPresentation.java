/*
 * Links a note to the element it annotates: the note's presentation is the relation's source end,
 * and the annotated element is kept in a field whose setter calls modify() before assigning.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
/**
 * Presentation of a note anchor on a diagram.
 */
public class NoteAnchorPresentation extends BinaryRelationPresentation implements INoteAnchorPresentation {

    private static final long serialVersionUID = 1L;

    protected UModelElement annotatedElement = null;

    public UModelElement getAnnotatedElement() {
        return annotatedElement;
    }

    public void setAnnotatedElement(UModelElement element) {
        modify();
        this.annotatedElement = element;
    }

    /**
     * The note is taken from the source end, so a note anchor must be built with the note as its
     * source.
     */
    public IUPresentation getNotePresentation() {
        return getSourcePresentation();
    }
}
