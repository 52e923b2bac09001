/*
 * Builds a selector table of the composite association ends that link a block to constraint
 * blocks, and when applied shows, hides or creates the matching part presentations on that block.
 * The target is the selected block presentation of class type 1; on a parametric diagram it is
 * otherwise the diagram's parent block presentation. buildRows must run before
 * applyToPresentations, because it stores the row list in constraintProperties and
 * updatePresentations passes that list on. Hiding a part also hides the constraint parameter
 * presentations attached to it and removes its non-connector relation presentations.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowPartPresentationsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PresentationSelector;
import JP.co.obnevio.caddies.jomt.jview.SelectorColumn;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Command that shows or hides the constraint property presentations of a block.
 */
public class ShowConstraintPropertyPresentationsCommand extends
        ShowPartPresentationsCommand {
    
    /**
     * The property list behind the current table rows, in row order. It is shared between
     * buildRows, which writes it, and updatePresentations, which reads it.
     */
    private List constraintProperties = null;  
    
    @Override
    protected IJomtPresentation getSelectedPresentation() {
        // The base selection is the starting point and is returned unchanged when neither special
        // case below applies.
        IJomtPresentation selectedPres = super.getSelectedPresentation();
        if (selectedPres instanceof BlockPresentation){
            // A block presentation of class type 1 is used as it is.
            if (((BlockPresentation)selectedPres).getClassType() == 1) {
                return selectedPres;
            }
        }
        // Otherwise, if the current diagram is a parametric diagram,
        // its parent block presentation is used.
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        // On a parametric diagram the parent block replaces the selection, including a block
        // presentation of another class type.
        if(SysMLUtil.isParametricDiagram(diagramView.getDiagram())){
            selectedPres = SysMLUtil.getParentBlockPresentation(diagramView.getDiagram());                
        }                    
        return selectedPres;
    }

    @Override
    protected void applyToPresentations(List checkedElements,
            JomtPresentation selectedPresentation) {
        // All apply work goes through updatePresentations, which also handles creating
        // presentations that do not exist yet.
        updatePresentations(checkedElements, selectedPresentation);

    }

    private void updatePresentations(List checkedElements,
            JomtPresentation selectedPresentation) {
        // A set, so a property reported more than once is queued for creation only once.
        Set partsToCreate = new HashSet();
        UClassifier owner = (UClassifier)selectedPresentation.getModel();
        List unselected = new ArrayList(); 
        // Relies on constraintProperties having been set by buildRows(PresentationSelector); before that it is still null.
        collectPartVisibility(checkedElements, selectedPresentation, partsToCreate,constraintProperties);
        // Linking ends and creating presentations runs only when at least one checked property
        // still has no presentation.
        if (!partsToCreate.isEmpty()) {
            linkAssociationEnds(partsToCreate,constraintProperties); 
            createPartPresentations((IClassifierPresentation)selectedPresentation, partsToCreate);
        }
        for (Iterator i = unselected.iterator(); i.hasNext();) {
            UProperty u  = (UProperty)i.next();
            JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors.setStereotypeColor(u);
        }

    }


    /**
     * Chooses one of four cases for each property. Checked with no presentation queues it for
     * creation, and checked with a presentation makes it visible. Unchecked with a presentation
     * hides it and strips its dependents. Unchecked with no presentation does nothing.
     */
    @Override
    protected void updatePartVisibility(List checkedElements, Set create,
            UProperty prop, IPartPresentation partPresentation) {
        if (checkedElements.contains(prop)) {
            if (partPresentation == null) {
                //Not created yet
                create.add(prop);
            } else {
                partPresentation.setVisibility(true);
            }
        } else if (partPresentation != null) {
        	partPresentation.setVisibility(false);          
            // Hiding the part alone would leave its parameters and relation lines showing, so
            // those are dealt with here too.
            removeDependentPresentations(partPresentation);
        }
    }
    
    /**
	 * Removes the relation presentations attached to the given presentation.
	 * Connectors are left in place.
	 */
	public static void removeDependentPresentations(ILabelPresentation bPres) {
	    // The loop walks a snapshot array, so removals made inside it do not change which clients
	    // are visited.
	    Object[] objs = bPres.getClients().toArray();
	    for (int i = 0; i < objs.length; i++) {
	    	IUPresentation target= (IUPresentation)objs[i];
	        // Constraint parameter presentations are hidden through SysMLUtil rather than removed
	        // like the relations below.
	        if (target instanceof IConstraintParameterPresentation){
	            IConstraintParameterPresentation constraintParameterPresentation = (IConstraintParameterPresentation)target;
	            SysMLUtil.hideConstraintParameterPresentation(constraintParameterPresentation);
	            
	        } else if (!(target instanceof IConnectorPresentation)
	                && target instanceof IBinaryRelationPresentation)
            {
	            // Server 0 is taken as the source end of the relation.
	            IUPresentation source = target.getServer(0);
	            // For an anchor coming from a note, the comment is unlinked as an annotated
	            // element of the block's model before the anchor is removed.
	            if (target instanceof INoteAnchorPresentation && 
	                    source instanceof INotePresentation) {
	                ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(bPres.getModel()))
	                        .removeAnnotatedElementInv((UComment)source.getModel());
	            }
	            target.remove();
            }
	    }
	}


    /**
     * Resolves the target, collects its qualifying ends, sizes and fills the table, and then
     * records the list for the later apply step.
     */
    @Override
    protected void buildRows(PresentationSelector s) {
        // Uses the same target resolution as getSelectedPresentation(), so on a parametric diagram the rows describe the
        // parent block.
        IJomtPresentation target = getSelectedPresentation();
        // Assumes the resolved target's model is a classifier.
        UClassifier uClassifier = (UClassifier)target.getModel();
        
        ArrayList useExtraType = new ArrayList();
        collectAttributes(uClassifier,useExtraType);
        List partProperties = new ArrayList();
        // Takes the qualifying association ends first, then the entries of inherited field extraParts, in
        // that order; the row order follows this list.
        collectPartProperties(useExtraType,extraParts,partProperties);
        // One row per property, with as many cells as the table model has columns.
        Object rows[][] = new Object[partProperties.size()][s.getTableModel()
                .getColumnCount()];
        // Only association-end entries get their cells filled. For example, two qualifying ends
        // plus one non-end extra entry give three rows, and row 2 stays all null.
        fillRows(partProperties,rows,s);
        s.setRows(rows);
        
        // remembered for updatePresentations
        constraintProperties = partProperties;
       
        
    }

    /**
     * Each entry is cast to UProperty, so every element of both lists must be a property.
     */
    private void collectPartProperties(List prop, List extra,
            List partProperties) {
        for(Iterator i = prop.iterator();i.hasNext();){
            partProperties.add((UProperty)i.next());
        }
        for(Iterator i = extra.iterator();i.hasNext();){
            partProperties.add((UProperty)i.next());
        }
    }

    private void collectAttributes(UClassifier  uClassifier, List useExtraType) {
        List attributes = uClassifier.getOwnedAttributes();
        attributes = uClassifier.getOppositeAssociationEnds(); // the classifier's own ends are kept apart from its attributes
        
        // Keeps an end only if its opposite type is defined, it is composite, it is not typed by
        // the block itself, it is not already in the list, and its type is a constraint block.
        for(int i=0;i<attributes.size();i++){
            Object attObj = attributes.get(i);
            if(attObj instanceof UAssociationEnd){
                UAssociationEnd mySide = (UAssociationEnd)attObj;
                SimpleAssociationEnd oppositeEnd = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(mySide);
                UClassifier oppositeType= mySide.getType();
                if(!oppositeEnd.isOppositeTypeUndefined()&&mySide.isComposite()&&mySide.getType()!=uClassifier){
                    // The contains check keeps an end from being added twice.
                    if(!useExtraType.contains(mySide)){
                        if (SysMLUtil.isConstraintBlock(oppositeType)){
                            useExtraType.add(mySide);
                        }
                    }
                }
            }
        }
    }

    private void fillRows(List partProperties, Object[][] rows, PresentationSelector s) {
        // Columns are looked up by their SelectorColumn id, so the table's column order does not
        // affect where values land.
        int nameIndex = s.getTableModel().getColumnIndex(SelectorColumn.VISIBLE);
        int symbolIndex = s.getTableModel().getColumnIndex(SelectorColumn.ELEMENT);
        int typeIndex = s.getTableModel().getColumnIndex(SelectorColumn.TYPE);
        int assoc = s.getTableModel().getColumnIndex(SelectorColumn.ASSOCIATION);
        int kindIndex = s.getTableModel().getColumnIndex(SelectorColumn.DETAIL);

        for (int i = 0, n = partProperties.size(); i < n; i++) 
        {
            if (partProperties.get(i) instanceof UAssociationEnd) {
                UAssociationEnd associationEnd = (UAssociationEnd)partProperties.get(i);
                fillEndRow(associationEnd, rows,  i, nameIndex, symbolIndex, typeIndex, assoc, kindIndex);
            }
        }

    }

    /**
     * Fills one row for an end. The VISIBLE column gets the end's visible presentation on the
     * resolved target, and the target is resolved again for every row.
     */
    private void fillEndRow(UAssociationEnd uEnd, Object[][] rows, int row,
            int nameCol, int symbolCol, int typeCol, int assocCol, int kindCol) {
        rows[row][nameCol] = findVisiblePresentation(uEnd,(JomtPresentation)getSelectedPresentation());
        rows[row][symbolCol] = uEnd;
        SimpleAssociationEnd simpleEnd = toSimpleEnd(uEnd);
        // An end with an undefined type shows the text "UnknownType" instead of a type object.
        if(simpleEnd.isTypeUndefined()){
            rows[row][typeCol] = "UnknownType";
        }else{
            rows[row][typeCol] = uEnd.getType();
        }
        rows[row][assocCol] = uEnd.getAssociation();
        rows[row][kindCol] = JomtUtilities2.getIconForProperty(uEnd);
        
        

    }
    
    /**
     * Wraps the end in a new SimpleAssociationEnd bound to the current project's entity store on
     * each call.
     */
    private SimpleAssociationEnd toSimpleEnd(UAssociationEnd p) {
        JomtEntityStore proxy = AppContext.ProjectHolder.getCurrentProject().doc;
        return new SimpleAssociationEnd(proxy, p);
    }

}
