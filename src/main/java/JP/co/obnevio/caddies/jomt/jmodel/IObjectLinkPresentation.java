package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
/**
 * The diagram-side view of a object link: what commands and views read and change on it.
 */
public interface IObjectLinkPresentation extends IBinaryRelationPresentation {

    ULinkEnd getLinkEndA();

    ULinkEnd getLinkEndB();

    ILabelPresentation getRoleAPresentation();

    ILabelPresentation getRoleBPresentation();
}
