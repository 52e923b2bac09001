/*
 * Copies presentations after first trimming them with SysMLUtil.trimCopyPresentations. It trims
 * again after the base adjustment, and it reports nothing to copy when no copy presentations
 * remain.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CopyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardTarget;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CopySysmlCommand extends CopyCommand {

    @Override
    protected IUPresentation[] selectPresentations(IUPresentation[] source) {
        return super.selectPresentations(SysMLUtil
                .trimCopyPresentations(source));
    }

    @Override
    protected IUPresentation[] adjustPresentations(UDiagram selectedDiagram,
                                 IUPresentation[] originalSelectedPresentations) {
        // The base adjustment may add presentations, so its result goes through the trimming
        // selection again before it is returned.
        return selectPresentations(super.adjustPresentations(selectedDiagram,
                originalSelectedPresentations));
    }

    @Override
    protected boolean isNothingToCopy(ClipboardTarget target,
                        UDiagram selectedDiagram) {

        // An empty result from copyPresentations stops the copy before the base check runs.
        if (copyPresentations(target, selectedDiagram).length == 0) {
            return true;
        }
        return super.isNothingToCopy(target, selectedDiagram);
    }
}
