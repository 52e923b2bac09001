package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
/**
 * The diagram-side view of a interaction use: what commands and views read and change on it.
 */
public interface IInteractionUsePresentation extends ILabelPresentation {

    UInteractionUse getInteractionUse();

    List getAllRelatedMessages();

    List getGates();

    IActivationPresentation getTopGatePs();

    IActivationPresentation getBottomGatePs();

    ICombinedFragmentPresentation getParentCombinedFragment();

    void updateGatesHorizontally(double dx);
}
