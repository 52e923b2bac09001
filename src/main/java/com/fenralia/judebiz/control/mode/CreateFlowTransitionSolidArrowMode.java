/*
 * Gives each transition this mode creates a plain line with an arrow at its end, and gives the
 * preview path fixed line and fill styles.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTransitionMode;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;



/**
 * A mode to operate a Transition Line.
 */
public class CreateFlowTransitionSolidArrowMode extends CreateTransitionMode {

    @Override
    protected void onTransitionCreated(TransitionPresentation pres) {
        ContainmentUtil.setLineType(pres, "line");
        ContainmentUtil.setLineArrowType(pres, "endarrow");
    }
    
    @Override
    protected void configurePathFeedback(boolean b, boolean b1) {
        // Both flags are ignored, so the preview path looks the same in every call.
        previewPath.setLineStyle(4);
        previewPath.setFillStyle(0);
    } 
}
