/*
 * Copy variant that trims the selected presentations with SysMLUtil.trimCopyPresentations before
 * handing them to the base selection.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CopyWithEMFCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CopySysmlWithEMFCommand extends CopyWithEMFCommand {

    @Override
    protected IUPresentation[] selectPresentations(
            IUPresentation[] originalSelectedPresentations) {
        return super
                .selectPresentations(SysMLUtil
                        .trimCopyPresentations(originalSelectedPresentations));
    }
}
