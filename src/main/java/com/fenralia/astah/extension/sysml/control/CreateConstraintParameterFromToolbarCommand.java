/*
 * Creates a constraint parameter from the toolbar and then moves its shown presentations near a
 * given point and label. Callers must set location and label before execution, because
 * createFeature positions each presentation recorded by showConstraintParameters relative to them.
 * The label's rectangle is also read, so label must be non-null.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;
import java.util.List;

public class CreateConstraintParameterFromToolbarCommand extends
        CreateConstraintParameterFromPrjCommand {
    
    @Override
    protected UFeature createFeature(EntityStore e, UClassifier classifier) {
        UFeature element = createAttribute(e, classifier, SysMLUtil.getNewConstraintParameterName());
        SysMLUtil.setConstraintParameterFeature(e, element);
        SysMLUtil.sortFeatures(classifier);
        showConstraintParameters(element);
        // Must follow showConstraintParameters, which fills the list that this step walks.
        adjustConstraintParameterLocations();
        return element;
    }
    
    private ILabelPresentation label;
    
    public void setLabel(ILabelPresentation label) {
        this.label = label;
    }
    
    private Pnt2d location;
    
    public void setLocation(Pnt2d location) {
        this.location = location;
    }
    
    /**
     * Left empty, so the parent's selection of the new feature does not happen.
     */
    @Override
    protected void afterExecute() {
    }
    
    private void adjustConstraintParameterLocations() {
        List presentations = constraintParameterPresentations;
        Iterator iterator = presentations.iterator();
        while (iterator.hasNext()) {
            // The cast assumes that every recorded presentation is a
            // ConstraintParameterPresentation.
            ConstraintParameterPresentation pres = (ConstraintParameterPresentation) iterator.next();
            // Each presentation is moved to the constraint-parameter position nearest the stored
            // point, then adjusted against the label's rectangle and the rectangle of its first
            // server.
            Pnt2d loc = pres.getNearestConstraintParameterLocation(this.location, this.label);
            pres.setLocation(loc);
            pres.adjustLocation(label.getRect(), ((IRectPresentation)pres.getServer(0)).getRect());
        }
    }
}
