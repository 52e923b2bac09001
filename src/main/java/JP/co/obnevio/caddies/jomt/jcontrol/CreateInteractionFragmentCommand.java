/*
 * Base for commands that place interaction fragments in a sequence diagram. It holds the
 * presentations to inspect, a y position, and the label presentation of the new fragment.
 * hasTerminationBelow tells subclasses whether any lifeline in the list ends at or above y.
 * updateEnclosingFragments finds the operand of the enclosing combined fragment that covers the
 * label's position and records the nesting through SetEnclosingCombinedFragmentsCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

public abstract class CreateInteractionFragmentCommand extends AbstractCommand {

    protected UDiagram diagram;
    
    protected boolean checkTermination = false;

    /**
     * An untyped list; hasTerminationBelow skips every entry that is not an
     * IClassifierRolePresentation.
     */
    protected List presentations = new ArrayList();
    
    private ICombinedFragmentPresentation enclosingFragment = null;

    /**
     * Must be set before hasTerminationBelow, which compares termination coordinates against it.
     */
    private double y;
    
    private ILabelPresentation labelPresentation;

    /**
     * @param labelPresentation The labelPresentation to set.
     */
    public void setLabelPresentation(
            ILabelPresentation labelPresentation) {
        this.labelPresentation = labelPresentation;
    }
    
    /**
     * @param diagram The diagram to set.
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }
    /**
     * @param chkterm Check Termination.
     */
    public void setCheckTermination(boolean chkterm) {
        this.checkTermination = chkterm;
    }
    
    public void setPresentations(List presentations) {
        this.presentations = presentations;
    }
    
    /**
     * @param y CombinedFragmentの配置Y座標
     */
    public void setYPosition(double y) {
        this.y = y;
    }
    
    /**
     * Example with y = 300: a related activation ending at 250 gives true. An activation ending at
     * 350 with the termination's top at 280 also gives true. An activation ending at 350 with the
     * termination's top at 400 moves on to the next lifeline.
     */
    protected boolean hasTerminationBelow() {
        for (Object o : presentations) {
            if (!(o instanceof IClassifierRolePresentation)) {
                continue;
            }
            IClassifierRolePresentation rolepre = (IClassifierRolePresentation) o;
            if (!rolepre.hasTermination()) {
                continue;
            }
            ITerminationPresentation tp = rolepre.getTermination();
            IActivationPresentation ap = tp.getRelatedAp();
            if (ap != null && ap.getMaxY() < y) {
                return true;
            } else if (tp.getMinY() <= y) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param enclosingFragment The enclosingFragment to set.
     */
    public void setEnclosingFragment(
            ICombinedFragmentPresentation enclosingFragment) {
        this.enclosingFragment = enclosingFragment;
    }
    
    protected void updateEnclosingFragments() {
        // Requires labelPresentation to be set and its model to be a UInteractionFragment, since
        // it is cast to one.
        if (enclosingFragment != null) {
            SetEnclosingCombinedFragmentsCommand cmd =
                    new SetEnclosingCombinedFragmentsCommand();
            cmd.setFragment(
                    (UInteractionFragment) labelPresentation.getModel());
            cmd.setOperand(findOperand(enclosingFragment, labelPresentation));
            cmd.setPresentation(enclosingFragment);
            // Runs through callCommand rather than directly, so it goes through the base command's
            // call path.
            callCommand(cmd);
        }
    }
    
    /**
     * InteractionOperand を返す。elの位置が属するoperandを返す。
     * 
     * @param comb Interactionをもつ CombinedFragment
     * @param el 位置を調べるプレゼンテーション
     * @return elの位置が属する InteractionOperand
     */
    protected UInteractionOperand findOperand(
            ICombinedFragmentPresentation comb, ILabelPresentation el) {
        UInteractionOperand operand = null;
        Pnt2d topCorner = comb.getLocation();
        Pnt2d point = el.getLocation();
        int index = 0;
        // Each band lies between offsets i+1 and i+2 from the fragment's top, and an end offset of
        // 0 means the band is open below. With top 100 and offsets 40 and 90, a point at y 160
        // satisfies 160 > 140 and 160 < 190, giving index 1. A point at 120 matches no band and
        // keeps index 0, the first operand. A point exactly on a divider is not inside the band,
        // because both comparisons are strict.
        for (int i = 0; i < comb.getOperandOffsets().size(); i++) {
            double from = comb.getOperandOffset(i + 1);
            double to = comb.getOperandOffset(i + 2);
            if (point.y > topCorner.y + from
                    && (to == 0 || point.y < topCorner.y + to)) {
                index = i + 1;
                break;
            }
        }
        UCombinedFragment fragment = (UCombinedFragment) comb.getModel();
        operand = (UInteractionOperand) fragment.getOperands().get(index);
        return operand;
    }
}
