/*
 * Places an interaction fragment inside an operand of a combined fragment, or takes it out of its
 * current one, then grows the diagram so nested fragments fit. With a target presentation set, the
 * fragment's model link and label presentation are attached to that combined fragment, and
 * adjustLayout widens, heightens and shifts frames from there up to the outermost parent. With no
 * presentation the fragment is detached. Moves are delegated to MoveMultiMessagesCommand without
 * their own transaction, and visitedItems keeps an element from being moved twice in one run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

public class SetEnclosingCombinedFragmentsCommand extends AbstractCommand {
    
    /**
     * Fragment being moved into or out of an operand; without it execute does nothing.
     */
    private UInteractionFragment fragment = null;
    private UInteractionOperand operand = null;
    /**
     * Presentation of the target combined fragment; null selects the detach path in
     * updateEnclosingOperand.
     */
    private ICombinedFragmentPresentation presentation = null;
    private List visitedItems = new ArrayList(0);

    public void setOperand(UInteractionOperand operand) {
        this.operand = operand;
    }

    public void setPresentation(ICombinedFragmentPresentation presentation) {
        this.presentation = presentation;
    }

    public void setFragment(UInteractionFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void execute() {
            if (fragment == null) {
            return;
        }
        try {
            JomtEntityStore store =
                AppContext.ProjectHolder.getCurrentProject().doc;
    
            if (store == null) {
                return;
            }
            
                // The entity store is registered before updateEnclosingOperand asks SimpleUmlUtil
                // for the fragment's wrapper.
                SimpleUmlUtil.setEntityStore(store);
            
            try {
                updateEnclosingOperand();
            }catch (BadTransactionException ex) {
                // No transaction is begun in this command, so a BadTransactionException is only
                // reported.
                MessageDialogs.showException(ex);
            }
            } catch(Exception e) {
             MessageDialogs.showException(e);
        }
        }

        private void updateEnclosingOperand() throws BadTransactionException {
            SimpleInteractionFragment sif = (SimpleInteractionFragment) 
                SimpleUmlUtil.getSimpleUml(fragment);
            
            // The fragment's first presentation is taken as its label on the diagram; a fragment
            // without one makes get(0) throw, which execute reports.
            ILabelPresentation labelPresentation = 
                (ILabelPresentation) fragment.getPresentations().get(0);
            
            if(presentation != null){
                sif.setEnclosingOperand(operand);
    
                // The containment check keeps the label from being added twice when the fragment
                // is attached to the same frame again.
                if(!presentation.getAllSubElements().contains(labelPresentation)) {
                    presentation.addSubElement(labelPresentation);
                }
                
                adjustLayout(presentation);
                
            }else{
                
                // The old enclosing presentation is found through the model link, so the label is
                // removed before that link is cleared.
                if(fragment.getEnclosingOperand() != null) {
                    
                    getEnclosingPresentation(fragment.getEnclosingOperand())
                        .removeSubElement(labelPresentation);
                    
                }
                
                sif.setEnclosingOperand(null);
                
            }
        }

        private ICombinedFragmentPresentation getEnclosingPresentation(UInteractionOperand operand) {
            return (ICombinedFragmentPresentation) operand.getEnclosingFragment().getPresentations().get(0);
        }

        // Enlarges the combined fragment until each nested fragment fits in its operand,
        // then does the same for the enclosing combined fragment.
        public void adjustLayout(ICombinedFragmentPresentation cfp) {
            if (cfp == null) {
                return;
            }
            // The frame's location is read once here and used as the reference point for every
            // check below.
            Pnt2d cfpPnt = cfp.getLocation();
            int offsetsSize = cfp.getOperandOffsets().size();
            double nextOpEnd;
            double prevOpEnd;
            // Operand i spans prevOpEnd to nextOpEnd, measured from the frame's top. Example: with
            // two operands (offsets 0 and getOperandOffset(1)), operand 0 spans 0 to
            // getOperandOffset(1), and operand 1 spans getOperandOffset(1) to the frame height.
            for (int i = 0; i < getOperands(cfp).size(); i++) {
                if (offsetsSize == 0 || i + 1 > offsetsSize) {
                    nextOpEnd = cfp.getHeight();
                } else {
                    nextOpEnd = cfp.getOperandOffset(i + 1);
                }
                if (offsetsSize >= 1 && i != 0) {
                    prevOpEnd = cfp.getOperandOffset(i);
                } else {
                    prevOpEnd = 0;
                }
                UInteractionOperand uInteractionOperand = 
                    getOperandAt(cfp, i);
                // Every nested fragment needs a first presentation that is an ILabelPresentation,
                // or the get(0) or the cast fails.
                List children = uInteractionOperand.getFragments();
                for (int j = 0; j < children.size(); j++) {
                    UInteractionFragment u = 
                        (UInteractionFragment) children.get(j);
                    ILabelPresentation pre = 
                        (ILabelPresentation) u.getPresentations().get(0);
                    // Child sticks out left: the frame's left edge moves to 10 left of the child
                    // while its right edge stays. Example: frame x=100, width 200, child x=80
                    // gives x=70 and width 200+100-80+10=230, right edge still 300.
                    if (pre.getLocation().x < cfpPnt.x) {
                        Pnt2d newPoint =
                            new Pnt2d(
                                pre.getLocation().x - 10,
                                cfpPnt.y);
                        cfp.setLocation(newPoint);
                        cfp.setWidth(
                            cfp.getWidth()
                                + cfpPnt.x
                                - pre.getLocation().x
                                + 10);
                    }
                    // Child sticks out right: the width grows so the right edge is 10 past the
                    // child. Example: frame x=100, child x=250 width 80 gives width
                    // 250+80-100+10=240.
                    if (pre.getLocation().x + pre.getWidth()
                        > cfpPnt.x + cfp.getWidth()) {
                        cfp.setWidth(
                            pre.getLocation().x
                                + pre.getWidth()
                                - cfpPnt.x
                                + 10);
                    }
                    // Child starts above its operand: it moves to 10 below the operand's top, and
                    // movingStep holds that target y, not a distance. Example: frame y=50,
                    // prevOpEnd=40, child y=85 gives target 100, a shift of 15.
                    if (pre.getLocation().y < cfpPnt.y + prevOpEnd) {
                        double movingStep =
                            cfpPnt.y + prevOpEnd + 10;
                        // A nested combined fragment first shifts its own messages and fragments
                        // by the same distance so they stay inside it.
                        if (pre instanceof ICombinedFragmentPresentation) {
                            moveOwnedElements(
                                (ICombinedFragmentPresentation) pre,
                                movingStep - pre.getLocation().y,
                                pre);
                        }
                        Pnt2d newPoint2 =
                            new Pnt2d(
                                pre.getLocation().x,
                                movingStep);
                        pre.setLocation(newPoint2);
                    }
                    if (pre.getLocation().y + pre.getHeight()
                        > cfpPnt.y + nextOpEnd) {
                        // Child ends below its operand: movingStep is the overshoot plus 10.
                        // Example: frame y=50, nextOpEnd=120 (bottom 170), child y=150 height 40
                        // (bottom 190) gives 30, so later operands' elements, their offsets and
                        // the frame height all grow by 30.
                        double movingStep =
                            pre.getLocation().y
                                + pre.getHeight()
                                - (cfpPnt.y + nextOpEnd)
                                + 10;
                        moveDownstreamElements(
                            cfp,
                            i + 1,
                            movingStep,
                            pre);
                        // Shifts the offsets of the operands below, from the last down to i+1,
                        // by the step; offsetsSize stays as it is for the later checks.
                        for (int k = offsetsSize - 1; i + 1 <= k; k--) {
                            cfp.setOperandOffset(
                                k,
                                cfp.getOperandOffset(k) + movingStep);
                        }
                        cfp.setHeight(cfp.getHeight() + movingStep);
                    }
                }
            }
            // Repeats for the enclosing combined fragment; the null check at the top ends the
            // climb at the outermost frame.
            adjustLayout(cfp.getParentCombinedFragment());
        }

        private UInteractionOperand getOperandAt(ICombinedFragmentPresentation cfp,int position){
            return (UInteractionOperand) getOperands(cfp).get(position);
        }

        private List getOperands(ICombinedFragmentPresentation cfp){
            UCombinedFragment fragment = (UCombinedFragment) cfp.getModel();
            // A presentation without a model yields an empty list, so adjustLayout's operand loop
            // does nothing for it.
            if(fragment != null){
                return fragment.getOperands();
            }else{
                return new ArrayList();
            }
        }

        private void moveOwnedElements(ICombinedFragmentPresentation cfp,
                double movingStep, ILabelPresentation exception) {
            // Moves every message and fragment owned by the frame, whatever operand holds them.
            List children = new ArrayList(0);
            children.addAll(cfp.getAllOwnedMessages());
            children.addAll(cfp.getAllOwnedFragments());

            moveElements(children, movingStep);
        }

        // Each element is moved at most once per command.
        private void moveDownstreamElements(ICombinedFragmentPresentation cfp, int position,
                double movingStep, ILabelPresentation exception) {
            List children = new ArrayList(0);
            children.addAll(cfp.getMessagesDownFrom(position));
            children.addAll(cfp.getFragmentsDownFrom(position));
            // When the overflowing child is itself a combined fragment, the messages it owns are
            // left out of this move.
            if (exception instanceof ICombinedFragmentPresentation) {
                children.removeAll(((ICombinedFragmentPresentation) exception)
                        .getAllOwnedOwnedMessages(null));
            }
            // Iterates over an array copy so removing already visited items from children does not
            // disturb the loop.
            Object[] objects = children.toArray();
            for (int i = 0; i < objects.length; i++) {
                if (visitedItems.contains(objects[i])) {
                    children.remove(objects[i]);
                } else {
                    visitedItems.add(objects[i]);
                }
            }
            moveElements(children, movingStep);
        }

        private void moveElements(List elements, double movingStep) {
            IUPresentation[] movingPresentations =
                (IUPresentation[]) elements.toArray(new IUPresentation[0]);
            // The move runs without its own transaction and without layout adjustment, along a
            // purely vertical vector.
            MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
            command.setUseTransaction(false);
            command.setPresentations(movingPresentations);
            command.setLayoutAdjustEnabled(false);
            command.setMoveVector(new Vec2d(0, movingStep));
            command.start();
        }
}
