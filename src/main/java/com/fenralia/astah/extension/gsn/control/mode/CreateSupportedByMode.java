package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDependencyMode;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import com.fenralia.astah.extension.gsn.control.CreateSupportedByCommand;
import com.fenralia.astah.extension.gsn.model.GsnProfile;

/**
 * Drawing mode for the SupportedBy link, built on the dependency-drawing flow with GSN-specific
 * endpoint checks.
 */
public class CreateSupportedByMode extends CreateDependencyMode {
    @Override
    protected CreateRelationCommand createCommand() {
        return new CreateSupportedByCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateSupportedBy";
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
    public boolean canStartFrom(IJomtPresentation presentation) {
        if (super.canStartFrom(presentation) == false) {
            return false;
        }
        // Rejects a start element whose model cannot begin a SupportedBy link, even when the base
        // mode would allow it.
        if (GsnProfile.isSupportedBySourceModel(presentation.getModel()) == false) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canEndAt(IJomtPresentation presentation) {
        // Checks the pairing of the target model with the candidate source model; it reads endpoints[1],
        // so the target must already be set.
        return GsnProfile.isSupportedByCorrectModel(getTargetPresentation().getModel(), presentation.getModel());
    }

    @Override
    protected String getInvalidMessageKey() {
        // Message key shown when the endpoint pairing is rejected.
        return "invalid_supportedby.message";
    }

}
