package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
/**
 * The diagram-side view of a template binding: what commands and views read and change on it.
 */
public interface ITemplateBindingPresentation extends IBinaryRelationPresentation {

    ILabelPresentation getBoundInfoPresentation();

    void updateBoundInfoPresentation();
}
