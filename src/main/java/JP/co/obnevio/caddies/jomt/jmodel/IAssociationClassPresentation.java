package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
/**
 * The diagram-side view of a association class: what commands and views read and change on it.
 */
public interface IAssociationClassPresentation extends IClassifierPresentation {

    List getAssociationClassAnchorPresentations();
}
