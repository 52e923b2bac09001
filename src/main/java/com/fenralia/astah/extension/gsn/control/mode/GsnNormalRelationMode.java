/*
 * Decides, on a "Gsn Diagram", whether an end of a SupportedBy or InContextOf relation may attach
 * to a candidate element, by asking GsnProfile whether the candidate and the relation's other end
 * make a correct pair. The inherited endpointIndex and endIndex fields say which end stays fixed.
 * When a drop is refused, showBadLocationMessage picks the message for the relation's kind. Other
 * diagram types and other relation kinds fall back to SysmlNormalRelationMode.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.sysml.control.mode.SysmlNormalRelationMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GsnNormalRelationMode extends SysmlNormalRelationMode {

    private static Logger logger = LoggerFactory.getLogger(GsnNormalRelationMode.class);

    @Override
    protected boolean isNoteAttachable(IBinaryRelationPresentation targetPresentation, IJomtPresentation relationPresentation) {

        logger.trace("call GsnNormalRelationMode");

        if(diagramView.getDiagram().getDiagramType().equals("Gsn Diagram")) {

            // By the code, the parameter targetPresentation holds the relation being edited and
            // relationPresentation holds the candidate element. So target is the candidate's model
            // and relation is the relation's own model.
            UModelElement targetElement = getTargetModel(targetPresentation);
            UModelElement sourceElement = getSourceModel(targetPresentation);
            UModelElement target = relationPresentation.getModel();
            UModelElement relation = targetPresentation.getModel();

            // When endpointIndex equals endIndex, the source end is fixed and target is checked as the candidate
            // other end.
            if (isDirectionMatched()) {
                if (GsnProfile.isSupportedBy(relation)) {
                    // The candidate is passed first and the fixed source second. If both index
                    // fields are 0, this branch runs rather than the one below, because it returns
                    // first.
                    return GsnProfile.isSupportedByCorrectModel(target, sourceElement);
                }
                if (GsnProfile.isInContextOf(relation)) {
                    return GsnProfile.isInContextOfCorrectModel(target, sourceElement);
                }
                return super.isNoteAttachable(targetPresentation, relationPresentation);
            }

            // With endpointIndex at 0, the existing target end is checked against target.
            if(isDirectionNone()) {
                if (GsnProfile.isSupportedBy(relation)) {
                    // The order here is the reverse of the branch above: the existing target end
                    // goes first and the candidate second.
                    return GsnProfile.isSupportedByCorrectModel(targetElement, target);
                }
                if (GsnProfile.isInContextOf(relation)) {
                    return GsnProfile.isInContextOfCorrectModel(targetElement, target);
                }
            }
        }

        // Reached for other diagram types, for an endpointIndex that is neither 0 nor endIndex,
        // and for a direction-none drop on a relation of neither kind.
        return super.isNoteAttachable(targetPresentation, relationPresentation);
    }

    @Override
    protected void showBadLocationMessage() {
        // Chooses the message key from the inherited relationPresentation field, not from a
        // parameter.
        if (GsnProfile.isSupportedBy(relationPresentation.getModel()))
            MessageDialogs.showMessage("uml", "invalid_supportedby.message");
        else if (GsnProfile.isInContextOf(relationPresentation.getModel()))
            MessageDialogs.showMessage("uml", "invalid_incontextof.message");
        else super.showBadLocationMessage();
    }

    private UModelElement getTargetModel(IBinaryRelationPresentation relation) {
        return relation.getTargetPresentation().getModel();
    }

    private UModelElement getSourceModel(IBinaryRelationPresentation relation) {
        return relation.getSourcePresentation().getModel();
    }

    private boolean isDirectionNone() {
        return endpointIndex == 0;
    }

    /**
     * Tested before isDirectionNone, so isDirectionNone decides only when endpointIndex is 0 and
     * endIndex is not.
     */
    private boolean isDirectionMatched() {
        return endpointIndex == endIndex;
    }
}
