package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDependencyMode;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import com.fenralia.astah.extension.gsn.control.CreateInContextOfCommand;
import com.fenralia.astah.extension.gsn.model.GsnProfile;

/**
 * Drawing mode for the InContextOf link, built on the dependency-drawing flow with GSN-specific
 * endpoint checks.
 */
public class CreateInContextOfMode extends CreateDependencyMode {
    @Override
    protected CreateRelationCommand createCommand() {
        return new CreateInContextOfCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateInContextOf";
    }

    protected IJomtPresentation getTargetPresentation() {
        // Slot 1 of endpoints holds the target end and slot 0 the source end; swapping them reverses the
        // rule checks.
        return endpoints[1];
    }

    protected IJomtPresentation getSourcePresentation() {
        return endpoints[0];
    }

    @Override
    protected boolean canShowFeedback() {
        // Both the base check and the GSN source/target pairing must pass before the link is
        // created.
        return super.canShowFeedback() && canEndAt(getSourcePresentation());
    }

    @Override
    public boolean canStartFrom(IJomtPresentation source) {
        if (super.canStartFrom(source) == false) {
            return false;
        }
        // Rejects a start element whose model cannot begin an InContextOf link, even when the base
        // mode would allow it.
        if (GsnProfile.isInContextOfSourceModel(source.getModel()) == false) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canEndAt(IJomtPresentation source) {
        // Checks the pairing of the target model with the candidate source model; it reads endpoints[1],
        // so the target must already be set.
        return GsnProfile.isInContextOfCorrectModel(getTargetPresentation().getModel(), source.getModel());
    }

    @Override
    protected String getInvalidMessageKey() {
        // Message key shown when the endpoint pairing is rejected.
        return "invalid_incontextof.message";
    }

}
