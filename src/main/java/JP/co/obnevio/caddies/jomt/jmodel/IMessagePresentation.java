/*
 * Declares a sequence message as a binary relation that also shows parameters, return values and
 * return value variables. Boolean queries sort a message into kinds: return, create, destroy,
 * found, lost, self and normal. A message can be paired with its return message, related to
 * interaction uses, and joined to branch messages in both directions.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.Comparator;
import java.util.Collections;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a message: what commands and views read and change on it.
 */
public interface IMessagePresentation extends IBinaryRelationPresentation, ParameterPresentation, ReturnValuePresentation, ReturnValueVariablePresentation {

    UMessage getMessage();

    boolean isReturnMsgPresentation();

    boolean isCreateMsgPresentation();

    boolean isDestroyMsgPresentation();

    boolean isFoundMsgPresentation();

    boolean isLostMsgPresentation();

    boolean isSelfMsgPresentation();

    boolean isNormalMsgPresentation();

    IMessagePresentation getReturnMsg();

    void setReturnMsg(IMessagePresentation message);

    List getRelatedInteractionUse();

    Pnt2d[] getPointsForJudge();

    /**
     * Branch links run two ways: messages added here and parents added with addBrachParentMessage,
     * each with its own remove-all method.
     */
    void addBrachMessage(IMessagePresentation message);

    void addBrachParentMessage(IMessagePresentation message);

    List getAllBrachMessage();

    void removeAllBrachMessage();

    void removeAllBrachParentMessage();

    boolean hasBranchMessage();

    boolean isBranchMessage();

    List getSortBranchMessage();

    void updateStereotypePresentation(int depth);

    void setSourceEnd(Pnt2d ratio);
}
