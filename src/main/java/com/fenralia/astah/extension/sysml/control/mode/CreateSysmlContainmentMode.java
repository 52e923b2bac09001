/*
 * Containment-drawing mode that suppresses feedback when both ends model classifiers and
 * SysMLUtil.isContainable rejects the second end's classifier inside the first's. In every other
 * case it defers to CreateContainmentMode.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateContainmentMode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CreateSysmlContainmentMode extends CreateContainmentMode {

    @Override
    protected boolean canShowFeedback() {
        UModelElement containerPresentation = this.endpoints[0].getModel();
        UModelElement containedPresentation = this.endpoints[1].getModel();
        // endpoints[0] supplies the container model and endpoints[1] the contained one. Ends that
        // are not classifiers skip the SysML check entirely.
        if (containedPresentation instanceof UClassifier && containerPresentation instanceof UClassifier) {
            if (!SysMLUtil.isContainable((UClassifier) containedPresentation, (UClassifier) containerPresentation)) {
                return false;
            }
        }
        return super.canShowFeedback();
    }
}
