package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
/**
 * The diagram-side view of a note anchor: what commands and views read and change on it.
 */
public interface INoteAnchorPresentation extends IBinaryRelationPresentation {

    UModelElement getAnnotatedElement();

    void setAnnotatedElement(UModelElement element);

    IUPresentation getNotePresentation();
}
