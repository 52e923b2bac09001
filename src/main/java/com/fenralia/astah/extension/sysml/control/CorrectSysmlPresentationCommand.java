/*
 * Adds SysML constraint rules to the generic presentation correction. Only constraint-property and
 * constraint-block presentations are flagged as needing correction. If a constraint-property
 * presentation's model lacks the constraintProperty stereotype, the stereotype is added. For a
 * constraint-block presentation, each structural feature of its classifier is deleted unless it is
 * a constraint parameter or a parametric-diagram value property. A deleted feature that is a
 * property first has its special dependency removed.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CorrectSysmlPresentationCommand extends CorrectPresentationCommand {
    
    @Override
    protected boolean needsCorrection(Object obj) {
        // Returns true only for the two SysML constraint presentation types; every other object
        // gives false.
        return ((obj instanceof IConstraintPropertyPresentation) ||
                        (obj instanceof IConstraintBlockPresentation));
    }
    
    @Override
    protected void correctExtra(Object obj) {
        // Non-presentation objects are ignored before the cast, because getModel is reached only
        // through IUPresentation.
        if (!(obj instanceof IUPresentation)) return;
        UModelElement me = ((IUPresentation) obj).getModel();
        // The stereotype is added only when the model is not already a constraint property, so
        // running the correction twice does not add it twice.
        if ((obj instanceof IConstraintPropertyPresentation) && !SysMLUtil.isConstraintProperty(me) ) {
            SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(me);
            simple.addStereotype("constraintProperty");
        }
    }   
    
    @Override
    protected void correctClassifierPresentation(IClassifierPresentation classPres) {
        if (!(classPres instanceof IConstraintBlockPresentation)) return;
        UClassifier constraintBlock = (UClassifier) ((IConstraintBlockPresentation) classPres).getModel();
        // Features to delete are gathered first and removed in a second loop, so deletion never
        // happens while the classifier's own feature list is being iterated.
        List features = new ArrayList();
        List target = constraintBlock.getStructuralFeatures();
        for (Iterator iterator = target.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            // Constraint parameters and parametric-diagram value properties are kept; any other
            // feature ends up in the delete list.
            if (SysMLUtil.isConstraintParameter(obj) || SysMLUtil.isParametricDgmValueProperty(obj)) continue;
            features.add((UStructuralFeature) obj);
        }
        for (Iterator iter = features.iterator(); iter.hasNext();) {
            UStructuralFeature feature = (UStructuralFeature) iter.next();
            if (feature instanceof UProperty) {
                // A property's special dependencies are cleared before the property itself is
                // removed.
                SysMLUtil.removeSpecialDependency(AppContext.ProjectHolder.getCurrentProject().doc, (UProperty) feature);
            }
            SimpleUmlUtil.getSimpleUml(feature).remove();
        }
    }

}
