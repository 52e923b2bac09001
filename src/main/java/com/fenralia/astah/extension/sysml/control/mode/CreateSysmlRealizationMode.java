/*
 * Realization mode for SysML that allows a link only from a classifier that PresentationCheck
 * treats as an interface to a port, and supplies its own message key for refused pairs.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateRealizationMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

/**
 * SysML用Realizationモード。
 * 始点のClassifierと終点のPortの組み合わせのみを許可する。
 */
public class CreateSysmlRealizationMode extends CreateRealizationMode {

    /**
     * Every other pair, including a non-interface classifier to a port, is refused without
     * consulting the superclass.
     */
    @Override
    protected boolean canShowFeedback() {
        UModelElement e0 = endpoints[0].getModel();
        UModelElement e1 = endpoints[1].getModel();
        if (e0 instanceof UClassifier) {
            if (PresentationCheck.isInterface((UClassifier) e0)) {
                if (e1 instanceof UPort) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected String getInvalidMessage() {
        return "invalid_realization_for_sysml.message";
    }

}
