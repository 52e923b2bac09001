/*
 * Gathers the presentations to copy from a selection. A GSN module shape contributes every
 * presentation from its getAllSubSubElements list, plus the dependency lines whose two ends both
 * lie in that list. Any other shape goes through the inherited addSubElements. For each contained
 * element that GsnProfile.isGsnModel accepts, its client and supplier dependencies are scanned, so
 * lines that leave the module are not copied. Copying is reported as restricted unless a
 * configuration flag allows it.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.sysml.control.CopySysmlInProfessionalCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CopyGsnInProfessionalCommand extends CopySysmlInProfessionalCommand {
    /**
     * Builds a fresh list in selection order. Every entry of target must be an IUPresentation, or
     * the cast throws ClassCastException.
     */
    @Override
    protected List collectSubElements(List target) {
        List subE = new ArrayList();
        for (Iterator iterator = target.iterator(); iterator.hasNext();) {
            IUPresentation p = (IUPresentation) iterator
                    .next();
            if (p instanceof IModulePresentation) {
                addModulePresentations(subE, (IModulePresentation) p);
            } else {
                super.addSubElements(subE, p);
            }
        }
        return subE;
    }

    /**
     * The module's contents are appended before its lines. Entries that are not IUPresentation are
     * still copied, but only GSN model elements are searched for lines.
     */
    private void addModulePresentations(List subE, IModulePresentation p) {
        List dependencies = new ArrayList();
        List allSubPresentations = p.getAllSubSubElements();
        for (Object object : allSubPresentations) {
            if (!(object instanceof IUPresentation)) {
                continue;
            }
            UModelElement model = ((IUPresentation) object).getModel();
            if (GsnProfile.isGsnModel(model)) {
                addVertexTransitions(allSubPresentations, dependencies, model);
            }
        }
        subE.addAll(allSubPresentations);
        subE.addAll(dependencies);
    }

    /**
     * Both directions are searched because a line between two GSN elements in the module is
     * reached from each end. The duplicate check in addDependencyRelation keeps such a line only
     * once.
     */
    private void addVertexTransitions(List allSubPresentations, List relationPresentation, UModelElement goal) {
        for (Iterator iter = goal.getClientDependencys().iterator(); iter.hasNext();) {
            addDependencyRelation(allSubPresentations, relationPresentation, iter.next());
        }
        for (Iterator iter = goal.getSupplierDependencys().iterator(); iter.hasNext();) {
            addDependencyRelation(allSubPresentations, relationPresentation, iter.next());
        }
    }

    /**
     * Only UDependency objects count, and only their binary-relation shapes. Example: a line from
     * a Goal to a Context, both inside the module, is added; if the Context sits outside the
     * module, the line is skipped.
     */
    private void addDependencyRelation(List allSubPresentations, List relationPresentation, Object obj) {
        if (obj instanceof UDependency) {
            for (Iterator iter = ((UDependency) obj).getPresentations().iterator(); iter.hasNext();) {
                Object object = iter.next();
                if (!(object instanceof IBinaryRelationPresentation)) {
                    continue;
                }
                IBinaryRelationPresentation binaryRExgelPre = (IBinaryRelationPresentation) object;
                IUPresentation source = binaryRExgelPre.getSourcePresentation();
                IUPresentation target = binaryRExgelPre.getTargetPresentation();
                if (allSubPresentations.contains(source) && allSubPresentations.contains(target)) {
                    if (!relationPresentation.contains(binaryRExgelPre)) {
                        relationPresentation.add(binaryRExgelPre);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the copy_astah_to_astah guard setting reads true; otherwise copying
     * is restricted.
     */
    @Override
    protected boolean isCopyRestricted() {
        if (AppContext.ConfigSettings.getBoolean("jude.guard.copy_astah_to_astah")) {
            return false;
        } else {
            return true;
        }
    }
}
