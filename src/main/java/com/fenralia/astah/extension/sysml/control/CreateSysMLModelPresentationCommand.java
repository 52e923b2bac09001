/*
 * Creates diagram presentations for SysML elements by picking a presentation kind from the
 * element's SysML kind and the diagram type, and otherwise falls back to the parent command's
 * static creation. After creation, postCreateModelPresentations adds follow-up content to what was
 * made: owned ports on block definition diagrams, constraint parameters on parametric diagrams,
 * and compartment visibility on requirement and class diagrams. setPrefferedLocation lays
 * constraint parameters around the inherited container's border. It relies on the
 * constraintParamCount field and the inherited loc point, both of which carry over from one call
 * to the next, so the order of calls decides each position. addRelation,
 * getInternalPartSameTypeCompositeProp and createInternalPart adjust how parts and constraint
 * parameters are attached and offered.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateSysMLModelPresentationCommand extends
        CreateModelPresentationCommand {

    /**
     * Counts constraint parameters placed so far around the current container; it drives which
     * edge the next one goes on and is restarted at 1 when the border is full.
     */
    private int constraintParamCount = 0;

    /**
     * Both overloads delegate to the static createPresentation; this one passes false for
     * isUndoable.
     */
    @Override
    protected IJomtPresentation createPresentationFor(UDiagram dgm,
            UModelElement model) {
        return createPresentation(dgm, model, false);
    }
    
    @Override
    protected IJomtPresentation createPresentationFor(UDiagram dgm,
            UModelElement model, boolean isUndoable) {
        return createPresentation(dgm, model, isUndoable);
    }

    /**
     * Uses the inherited model and dgm fields: when a constraint block is placed on a parametric
     * diagram, no dialog is shown and 0 is returned directly; every other case shows the parent's
     * dialog.
     */
    @Override
    protected int showChoosePartTypeDialog(IClassifierPresentation pres) {
        if(SysMLUtil.isConstraintBlock(model) && SysMLUtil.isParametricDiagram(dgm)){
            return 0;
        }
        return super.showChoosePartTypeDialog(pres);
    }
    
    /**
     * The checks run in a fixed order, and the first match wins. The SysML classifier kinds come
     * first, then property kinds keyed by diagram type string. Any case that is not matched falls
     * through to the parent's static createPresentation at the end. This includes a property on a
     * diagram type not listed, and a UAttribute whose label presentation is not a
     * PartPresentation.
     */
    public static IJomtPresentation createPresentation(UDiagram dgm,
            UModelElement model, boolean isUndoable) {
        IJomtPresentation pres = null;
        if(SysMLUtil.isBlock(model)){
            return SysmlPresentationFactory.createBlockPresentation(dgm);
        }
        if(SysMLUtil.isInterfaceBlock(model)){
            return SysmlPresentationFactory.createInterfaceBlockPresentation(dgm);
        }
        if(SysMLUtil.isConstraintBlock(model)){
            return SysmlPresentationFactory.createConstraintBlockPresentation(dgm);
        }
        if(SysMLUtil.isValueType(model)){
            return SysmlPresentationFactory.createValueTypePresentation(dgm);
        }
        if(SysMLUtil.isUnit(model)){
            return SysmlPresentationFactory.createUnitPresentation(dgm);
        }
        if(SysMLUtil.isQuantityKind(model)){
            return SysmlPresentationFactory.createQuantityKindPresentation(dgm);
        }
        
        if(model instanceof UProperty){
            // Association ends get a label presentation on internal block and block definition
            // diagrams and a constraint property presentation on parametric diagrams. Because this
            // branch is tested first, an association end never reaches the constraint parameter
            // check below.
            if(model instanceof UAssociationEnd){
                if("InternalBlock Diagram".equals(dgm.getDiagramType()) || "BlockDefinition Diagram".equals(dgm.getDiagramType())){
                    ILabelPresentation labelPres = setupPropertyPresentation(dgm, model);
                    return labelPres;
                }else if("Parametric Diagram".equals(dgm.getDiagramType())){
                    return SysmlPresentationFactory.createConstraintPropertyPresentation();
                }
            }else if(model instanceof UPort){
                // Ports get a label presentation on internal block, block definition and
                // requirement diagrams; on any other diagram they fall through to the parent's
                // creation.
                if("InternalBlock Diagram".equals(dgm.getDiagramType()) || "BlockDefinition Diagram".equals(dgm.getDiagramType()) || "Requirement Diagram".equals(dgm.getDiagramType())){
                    return setupPropertyPresentation(dgm, model);
                }
            }else if(SysMLUtil.isConstraintParameter(model)){
                if("Parametric Diagram".equals(dgm.getDiagramType())){
                    return SysmlPresentationFactory.createConstraintParameterPresentation(dgm);
                }
                
            }else if (model instanceof UAttribute) {
                // Value and flow properties on an internal block diagram return null here instead
                // of reaching the fallback at the end.
                if((SysMLUtil.isValueProperty(model) || SysMLUtil.isFlowProperty(model)) && "InternalBlock Diagram".equals(dgm.getDiagramType())){
                    return null;
                }
                if(SysMLUtil.isParametricDgmValueProperty(model)){
                    ParametricDgmValuePropertyPresentation paramPres = SysmlPresentationFactory.createValuePropertyPresentation();
                    // The value property presentation is marked as an internal part exactly when
                    // the property is composite.
                    paramPres.setInternalPart(((UProperty)model).isComposite());
                    return paramPres;
                }
                // Only a PartPresentation result is kept, with its stereotype hidden. Any other
                // label presentation is dropped, and the parent's creation is used instead.
                ILabelPresentation labelPres = setupPropertyPresentation(dgm, model);
                if(labelPres instanceof PartPresentation){
                    labelPres.setStereotypeVisibility(false);
                    return labelPres;
                }
            }
        }
        pres = CreateModelPresentationCommand.createPresentation(dgm, model, false);
        return pres;
    }

    /**
     * Walks this.presentations once, using the branch that matches the diagram kind; the branches
     * exclude each other, and the block definition test is checked first. Presentations of other
     * kinds in the list are skipped.
     */
    @Override
    protected void postCreateModelPresentations() {
        if (SysMLUtil.isBlockDefinitionDiagram(this.dgm)) {
            for (Iterator iter = this.presentations.iterator(); iter.hasNext();) {
                Object pres = iter.next();
                if (pres instanceof BlockPresentation) {
                    showPortPresentation((BlockPresentation) pres);
                }
            }
        }
        else if (SysMLUtil.isParametricDiagram(this.dgm)) {
            for (Iterator iter = this.presentations.iterator(); iter.hasNext();) {
                Object pres = iter.next();
                if (pres instanceof IConstraintPropertyPresentation) {
                    showConstraintParameterPresentations(
                            (IConstraintPropertyPresentation) pres, this.dgm);
                }
            }
        } else if ("Requirement Diagram".equals(this.dgm.getDiagramType())
                || "Class Diagram".equals(this.dgm.getDiagramType())) {
            for (Iterator iter = this.presentations.iterator(); iter.hasNext();) {
                Object pres = iter.next();
                if (pres instanceof BlockPresentation) {
                    setSysMLPresentationVisibility(this.dgm,(BlockPresentation) pres);
                }
            }
        }
    }

    /**
     * For a block on a requirement or class diagram, every listed compartment is hidden and the
     * stereotype is then switched back on, so the block ends with only its stereotype shown. For
     * any other diagram or presentation, pres is returned untouched.
     */
    public static JomtPresentation setSysMLPresentationVisibility(UDiagram dgm,
            JomtPresentation pres) {
        if (("Requirement Diagram".equals(dgm.getDiagramType())
                || "Class Diagram".equals(dgm.getDiagramType()))
                && pres instanceof BlockPresentation) {
            BlockPresentation blockPres = (BlockPresentation) pres;

            blockPres.setStereotypeVisibility(false);
            blockPres.setConstraintsVisibility(false);
            blockPres.setOperationsVisibility(false);
            blockPres.setPartsVisibility(false);
            blockPres.setReferencesVisibility(false);
            blockPres.setValuesVisibility(false);
            blockPres.setValueTypeVisibility(false);
            blockPres.setPropertiesVisibility(false);
            blockPres.setFlowsVisibility(false);

            blockPres.setStereotypeVisibility(true);
        }
        return pres;
    }

    /**
     * Gathers the ports owned by the block's model, which is cast to UClassifier. It then runs one
     * ShowSysmlPortPresentationCommand with the chooser turned off and every port passed as an
     * extra element. A block with no owned ports runs no command.
     */
    private static void showPortPresentation(IJomtPresentation pres) {

        List<UPort> ports = new ArrayList<UPort>();
        if (pres instanceof BlockPresentation) {
            ports.addAll(((UClassifier) (((BlockPresentation) pres).getModel()))
                    .getOwnedPorts());
        }
        if (ports.size() > 0) {
            ShowSysmlPortPresentationCommand showSysmlPortFromModelCmd = new ShowSysmlPortPresentationCommand();
            showSysmlPortFromModelCmd.setPresentationTarget(pres);
            showSysmlPortFromModelCmd.setChooserEnabled(false);
            for (UModelElement port : ports) {
                showSysmlPortFromModelCmd.addExtraElement(port);
            }
            showSysmlPortFromModelCmd.execute();
        }
    }

    /**
     * For block containers, association ends that already have an IPartPresentation on the
     * container's diagram are dropped from the candidate list. For example, with candidates [a, b]
     * where a is already drawn as a part, the result is [b]. Containers that are not blocks get
     * the unfiltered list.
     */
    @Override
    protected List getInternalPartSameTypeCompositeProp(UModelElement selected,
            IClassifierPresentation container) {

        if (container instanceof IBlockPresentation) {
            UDiagram dgm = container.getDiagram();
            List<UModelElement> parts = container
                    .getSameTypeCompositeProp(selected);
            // The loop iterates over an array copy, so the removals from parts below do not
            // disturb the iteration.
            UModelElement[] tmp = parts.toArray(new UModelElement[parts
                    .size()]);
            for (UModelElement elem : tmp) {
                if (elem instanceof UAssociationEnd) {
                    UAssociationEnd test = (UAssociationEnd) elem;
                    for (Object obj : dgm.getPresentations()) {
                        if (obj instanceof IPartPresentation) {
                            IPartPresentation target = (IPartPresentation) obj;
                            UModelElement model = target.getModel();
                            if (test.equals(model)) {
                                parts.remove(model);
                            }
                        }
                    }
                }
            }
            return parts;
        }
        return container.getSameTypeCompositeProp(selected);
    }

    /**
     * A constraint parameter target always gets source registered as its server. When the
     * association end is itself a constraint parameter, source becomes the target's client and the
     * target is detached from its container, and the parent's addRelation is skipped. A classifier
     * source also drops the target from its sub-elements; a label source does not.
     */
    @Override
    protected void addRelation(UModelElement associationEnd,
            IRectPresentation source, IJomtPresentation target) {
        if (target instanceof IConstraintParameterPresentation) {
            ((IConstraintParameterPresentation) target).addServer(source);
        }

        source.getModel();
        if (SysMLUtil.isConstraintParameter(associationEnd)) {
            if (source instanceof IClassifierPresentation) {
                IClassifierPresentation owner = (IClassifierPresentation) source;
                owner.addClient(target);
                owner.removeSubElement(target);
                target.setContainer(null);
                return;
            }else if(source instanceof ILabelPresentation){
                ILabelPresentation label = (ILabelPresentation)source;
                label.addClient(target);
                target.setContainer(null);
                return;
            }
        }
        super.addRelation(associationEnd, source, target);
    }
    
    /**
     * Steps of WIDTH (14) are taken along each edge. loopw and loopx are how many steps fit down
     * the height and across the width. For a 140 by 70 container at the origin, loopw is 10 and
     * loopx is 5. Parameters 1 to 8 go down the left edge at x 1, with y from 14 to 112.
     * Parameters 9 to 11 go along the bottom at y 125, with x at 15, 29 and 43. Parameter 12 turns
     * up the right edge at x 55, y 111. The count ranges overlap, so the loc bounds decide which
     * edge applies.
     */
    @Override
    protected void setPrefferedLocation(IJomtPresentation pres_) {
        if (pres_ instanceof IConstraintParameterPresentation) {
            constraintParamCount++;
            int WIDTH = 14;
            int border = 1;
            int loopw = (int) (container.getHeight() / 14.0);
            int loopx = (int) (container.getWidth() / 14.0);
            Rectangle2d rect = container.getRect();

            // The first parameter starts one WIDTH below the container's top-left corner, just
            // inside the left border.
            if (constraintParamCount == 1) {
                loc.y = container.getRect().getY() + 14.0;
                loc.x = container.getRect().getX() + border;
                pres_.setLocation(loc);
            } else if (constraintParamCount < loopw - 1
                    && loc.y < rect.y + rect.height - 2 * WIDTH) {
                loc.y += WIDTH;
                pres_.setLocation(loc);
            } else if (constraintParamCount >= loopw - 4
                    && constraintParamCount < loopw + loopx - 3
                    && loc.x < rect.x + rect.width - 2 * WIDTH) {
                // The bottom edge pins y one WIDTH plus the border above the bottom and moves
                // right by one step each time.
                loc.y = rect.y + rect.height - WIDTH - border;
                loc.x += WIDTH;
                pres_.setLocation(loc);
            } else if (constraintParamCount >= loopw + loopx - 10
                    && constraintParamCount < loopw + loopx + loopw - 4
                    && loc.y > rect.y + WIDTH) {
                // The right edge pins x inside the right border and moves up.
                loc.x = rect.x + rect.width - WIDTH - border;
                loc.y -= WIDTH;
                pres_.setLocation(loc);
            } else if (constraintParamCount >= loopw + loopx + loopw - 8
                    && constraintParamCount < loopw + loopx + loopw + loopx - 4
                    && loc.x > rect.x + WIDTH) {
                // The top edge pins y on the border and moves left until it comes within one WIDTH
                // of the left side.
                loc.y = rect.y + border;
                loc.x -= WIDTH;
                pres_.setLocation(loc);
            } else {
                // no room left on the border: start again at the top left corner
                constraintParamCount = 1;
                loc.y = container.getRect().getY() + 14.0;
                loc.x = container.getRect().getX() + border;
                pres_.setLocation(loc);
            }

        }else if(pres_ instanceof IConstraintPropertyPresentation){
            // Constraint properties are stacked vertically: each one takes the current loc, and
            // loc then moves down by its default height plus a 50-unit gap for the next one.
            pres_.setLocation(loc);
            loc.y += ((IConstraintPropertyPresentation)pres_).getDefaultHeight() + 50;
        }else {
            super.setPrefferedLocation(pres_);
        }

    }

    /*
     * show constraint parameter from ConstraintProperty's type
     */
    private void showConstraintParameterPresentations(
            IConstraintPropertyPresentation cProperty, UDiagram dgm) {
        // The parameters come from the type of the constraint property's association end, and the
        // model is cast to UAssociationEnd. Presentations are created only when that type yields
        // at least one parameter.
        List list = SysMLUtil.getConstraintParameters(
                ((UAssociationEnd) cProperty.getModel()).getType(), true);
        if(list.size() > 0){
            SysmlPresentationFactory.createPresentations(cProperty, list, dgm, true);
        }
    }
    
    /**
     * The new property is created in the namespace of the container's classifier, typed by
     * selected and owned by that classifier. Constraint blocks get a constraint property from
     * SysMLUtil, and anything else gets a plain part. needPostCreate is set on every path.
     */
    @Override
    protected UModelElement createInternalPart(EntityStore store,
            UModelElement selected) {
        UClassifier context = (UClassifier) container.getModel();
        UClassifier classifier = (UClassifier) selected;
        SimpleAssociationEnd e = new SimpleAssociationEnd(store);
        UProperty part = null;
        if (SysMLUtil.isConstraintBlock(selected)) {
            part = SysMLUtil.createConstraintProperty(store,
                    context.getNamespace(), classifier, context);
        } else {
            part = e.createPart(context.getNamespace(), classifier, context);
        }
        needPostCreate = true;
        return part;
    }

};
