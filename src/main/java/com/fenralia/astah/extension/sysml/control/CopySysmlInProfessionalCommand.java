/*
 * Copy variant that trims the selected presentations with SysMLUtil.trimCopyPresentations before
 * the base selection, and never reports the copy as restricted.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CopyInProfessionalCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CopySysmlInProfessionalCommand extends CopyInProfessionalCommand {

    @Override
    protected IUPresentation[] selectPresentations(
            IUPresentation[] source) {

        return super.selectPresentations(SysMLUtil
                .trimCopyPresentations(source));
    }

    @Override
    protected boolean isCopyRestricted() {
        return false;
    }
}
