/*
 * Chooses the XMI peer for each presentation. Six Gsn kinds arrive as classifier presentations and
 * modules arrive as label presentations. Each gets its XMI class through the wrapping constructor,
 * so elementName matches the name that class's registerRules reads back. Anything else gets the
 * parent factory's peer.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import com.fenralia.astah.extension.gsn.model.IAssumptionPresentation;
import com.fenralia.astah.extension.gsn.model.IContextPresentation;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.model.IJustificationPresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.model.ISolutionPresentation;
import com.fenralia.astah.extension.gsn.model.IStrategyPresentation;

import unnamed.JomtPresentationPeer;
import unnamed.PresentationHandlerFactory;

public class XMIGsnRegularPresentationSubconstractor extends PresentationHandlerFactory {

    @Override
    protected JomtPresentationPeer createClassifierPeer(IClassifierPresentation presentation) {
        // The first matching interface wins, so a presentation that implements two of them, say
        // goal and strategy, becomes an XMIGoalPresentation.
        if (presentation instanceof IGoalPresentation) {
            return new XMIGoalPresentation((IGoalPresentation) presentation);
        } else if (presentation instanceof IStrategyPresentation) {
            return new XMIStrategyPresentation((IStrategyPresentation) presentation);
        } else if (presentation instanceof ISolutionPresentation) {
            return new XMISolutionPresentation((ISolutionPresentation) presentation);
        } else if (presentation instanceof IContextPresentation) {
            return new XMIContextPresentation((IContextPresentation) presentation);
        } else if (presentation instanceof IJustificationPresentation) {
            return new XMIJustificationPresentation((IJustificationPresentation) presentation);
        } else if (presentation instanceof IAssumptionPresentation) {
            return new XMIAssumptionPresentation((IAssumptionPresentation) presentation);
        }

        // A classifier presentation of no Gsn kind, including one that implements
        // IModulePresentation, gets the parent's peer.
        return super.createClassifierPeer(presentation);
    }

    @Override
    protected JomtPresentationPeer createLabelPeer(ILabelPresentation presentation) {
        // Module is tested only here, in line with XMIModulePresentation extending
        // LabelPresentationRules rather than PresentationRules.
        if (presentation instanceof IModulePresentation) {
            return new XMIModulePresentation((IModulePresentation) presentation);
        } else return super.createLabelPeer(presentation);
    }

}
