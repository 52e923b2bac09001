/*
 * Declares what an activation bar on a rectangle presentation exposes. It links to the UMessage
 * that activates it and to that message's presentation, and to a related termination. It keeps
 * incoming and outgoing message presentations in separate lists and neighbouring activations in
 * left and right lists. It also declares vertical limits, moves and resizing. Every list result is
 * a raw List, so elements come back as Object and callers must cast them; the interface itself
 * fixes no element type or order.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
/**
 * The diagram-side view of a activation: what commands and views read and change on it.
 */
public interface IActivationPresentation extends IRectPresentation {

    UMessage getActivator();

    void setActivator(UMessage message);

    IMessagePresentation getActivatorMp();

    ILabelPresentation getFather();

    ITerminationPresentation getRelatedTp();

    void setRelatedTp(ITerminationPresentation tp);

    void addIncomeMessage(IMessagePresentation mp);

    void removeIncomeMessage(IMessagePresentation mp);

    void addOutMessage(IMessagePresentation mp);

    void removeOutMessage(IMessagePresentation mp);

    List getAllIncomeMessages();

    List getAllOutMessages();

    List getAllMessages();

    void addLeftActivation(IActivationPresentation ap);

    void removeLeftActivation(IActivationPresentation ap);

    void removeAllLeftActivations();

    void addRightActivation(IActivationPresentation ap);

    void removeRightActivation(IActivationPresentation ap);

    List getAllLeftActivation();

    List getAllRightActivations();

    List getAllLeftActivationRecursively();

    List getChainSourceAps();

    List getChainTargetAps();

    /**
     * Takes a caller-supplied List and also returns a List; the signature does not say whether the
     * returned list is the argument, so callers should use the returned value.
     */
    List getChainCRpsOfRelatedActivator(List result);

    boolean hasChainRelatedAsynActivator(IActivationPresentation other);

    IMessagePresentation getTopestInMessage();

    IMessagePresentation getTopestOutMessage();

    IMessagePresentation getTopOutMessage(double y);

    IMessagePresentation getBottomOutMessage(double y);

    IMessagePresentation getDestroyIncomeMessage();

    double getMinLimitY();

    double getResizeMinY();

    double getMinLimitMaxY();

    double getResizeMaxY();

    boolean isGatePresentation();

    boolean isNormalActivationPresentation();

    boolean isTargetApOfCreateMsg();

    void moveRightActivationPs(Vec2d vec);

    /**
     * Overload of the one-argument moveRightActivationPs with an explicit recursive flag; which
     * value the one-argument form uses is left to implementations.
     */
    void moveRightActivationPs(Vec2d vec, boolean recursive);

    void updateOppsiteGate();

    void setAutoResize(boolean autoResize);

    void resize();

    void moveAll(JP.co.obnevio.caddies.golf.geom2D.Vec2d vec, List others);
}
