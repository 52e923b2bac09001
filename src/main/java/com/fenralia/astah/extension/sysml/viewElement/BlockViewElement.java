/*
 * Builds, lays out and refreshes the diagram figures for one block presentation: a rectangle, a
 * name label, stereotype labels, six separator lines and six titled compartments (constraints,
 * operations, flow properties, parts, references, values), each holding one label plus one
 * hyperlink icon and one icon frame per model item. refreshPresentation drives every redraw:
 * createFigures lazily builds the fixed figures and syncs each compartment's label list against
 * the matching list from IBlockPresentation, layoutCompartments stacks the compartments downward
 * from the name, and updateActions puts one add button per compartment on that compartment's
 * separator line. The label, icon and frame lists of a compartment are parallel, so the entries at
 * one index belong to the same model item, and separator i sits above compartment i in the fixed
 * order from constraints (0) to values (5). update reruns the refresh when the observed
 * presentation changes and then restores the selection it found.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.CompositeActionUtil;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.ArrowLine;
import unnamed.ButtonBase;
import unnamed.ColorValue;
import unnamed.CompartmentFigure;
import unnamed.ElementHandle;
import unnamed.ElementView;
import unnamed.IconAdapter;
import unnamed.IconFigure;
import unnamed.ModeAction;
import unnamed.RectFigure;

/**
 * View element that draws the Block figure with its compartments.
 */
public class BlockViewElement extends ClassifierViewElement {
	
	//view elements
	protected List constraintLabels;
	/**
	 * Each label list is kept alive across refreshes instead of being rebuilt, so the selection
	 * and focus of a label survive a redraw; syncItems grows or shrinks it to match the model
	 * list.
	 */
	protected List operationLabels;
	protected List flowLabels;
	protected List partLabels;
	protected List referenceLabels;
	protected List valueLabels;
	/**
	 * One line per compartment, indexed constraints 0, operations 1, flows 2, parts 3, references
	 * 4, values 5; the layout methods set the two end points and the action locators read point 0
	 * as the anchor for each add button.
	 */
	protected ArrowLine[] separatorLines;
	
	/**
	 * The block outline; update and selectFigureIfNeeded use its selected state as the block's own
	 * selection when no sub figure exists.
	 */
	protected RectFigure blockFigure;
	
	/**
	 * Recomputed at the start of every createFigures, before the operation labels are synced, so
	 * it reports whether the previous label count differs from the current filtered operation
	 * count; it is then used to drop stale selections.
	 */
	protected boolean operationsChanged = false;
	/**
	 * Only the constraint and operation label lists are checked, and the value is taken before
	 * syncing, so it describes the state left by the previous refresh.
	 */
	protected boolean compartmentsEmpty = true;
	
	//icons for indicating hyperlink
	protected List constraintIcons;
	/**
	 * Icon and frame lists run parallel to the label list of the same compartment; the depth
	 * setters and updateIcons fetch them by the label index.
	 */
	protected List constraintIconFrames;
	protected List operationIcons;
	protected List operationIconFrames;
	protected List flowIcons;
	protected List flowIconFrames;
	protected List partIcons;
	protected List partIconFrames;
	protected List referenceIcons;
	protected List referenceIconFrames;
	protected List valueIcons;
	protected List valueIconFrames;
	
	/**
	 * The add buttons are created lazily by the create*Action methods and set back to null when
	 * their compartment is hidden, so the next updateActions builds a fresh one.
	 */
	protected ButtonBase constraintsAction;
	protected ButtonBase operationsAction;
	protected ButtonBase flowsAction;
	protected ButtonBase partsAction;
	protected ButtonBase referencesAction;
	protected ButtonBase valuesAction;
	/**
	 * composite to be undefined
	 */
	protected ModeAction compositeToUndefineAction;
	
	/**
	 * Static, so one saved state is shared by every block view element; setSavedState writes it
	 * and getSavedState hands it to the superclass.
	 */
	private static Object[] savedState;
	
	/**
	 * Title figures for the six compartments; each is created once with a fixed caption, and its
	 * position and font are set again on every layout.
	 */
	protected CompartmentFigure constraintsCompartment;
	protected CompartmentFigure operationsCompartment;
	protected CompartmentFigure flowsCompartment;
	protected CompartmentFigure partsCompartment;
	protected CompartmentFigure referencesCompartment;
	protected CompartmentFigure valuesCompartment;
    
    /**
     * create a new BlockViewElement
     * @param presentation the block presentation
     */
    public BlockViewElement (IBlockPresentation presentation) {
        super(presentation);
    }
    
    /**
     *@param selection whether the view is selected
     */
    @Override
    public void setViewSelected(boolean selection) {
        // Only the outline gets the selection flag, then a full refresh runs so every dependent
        // figure is redrawn with it.
        blockFigure.setSelected(selection);
        refreshPresentation();
    }

    @Override
    protected void createFigures() {
    	// Every list is created only when null, which makes createFigures safe to call on each
    	// refresh without losing existing labels.
    	if (constraintLabels == null) {
    		constraintLabels = new ArrayList(0);
    	}
		if(operationLabels == null) {
			operationLabels = new ArrayList(0);
		}
		if(flowLabels == null) {
			flowLabels = new ArrayList(0);
		}
		if(partLabels == null) {
			partLabels = new ArrayList(0);
		}
		if(referenceLabels == null) {
			referenceLabels = new ArrayList(0);
		}
		if(valueLabels == null) {
			valueLabels = new ArrayList(0);
		}
		// Must run before updateOperations below: afterwards the label count already equals the
		// model count. Example: two operation labels shown and three filtered operations in the
		// model gives true.
		operationsChanged = isOperationsChanged();
		compartmentsEmpty = constraintLabels.isEmpty() && operationLabels.isEmpty();

		if(constraintIconFrames == null) {
			constraintIconFrames = new ArrayList();
		}
		if(constraintIcons == null) {
			constraintIcons = new ArrayList();
		}
		if(operationIconFrames == null) {
			operationIconFrames = new ArrayList();
		}
		if(operationIcons == null) {
			operationIcons = new ArrayList();
		}
		if(flowIcons == null) {
			flowIcons = new ArrayList();
		}
		if(flowIconFrames == null) {
			flowIconFrames = new ArrayList();
		}
		if(partIconFrames == null) {
			partIconFrames = new ArrayList();
		}
		if(partIcons == null) {
			partIcons = new ArrayList();
		}
		if(referenceIcons == null) {
			referenceIcons = new ArrayList();
		}
		if(referenceIconFrames == null) {
			referenceIconFrames = new ArrayList();
		}
		if(valueIconFrames == null) {
			valueIconFrames = new ArrayList();
		}
		if(valueIcons == null) {
			valueIcons = new ArrayList();
		}

		// The block figure is created before the name compartment, which is a handle of the block
		// itself.
		createBlockFigure();

        createNameCompartment();
        
        createStereotypeLabels();

        createSeparators(6);

        // Syncing items needs the twelve icon and frame lists created above, and colors,
        // alignments and depths iterate the label lists, so this order keeps them all the same
        // length when those passes run.
        createCompartments();

        updateCompartmentItems();
        
        // Colors read each label's holder element, which updateIcons inside updateCompartmentItems
        // has just set, so these steps must stay after the item sync.
        prepareLayout();

        updateColors();

        updateAlignments();

        updateDepths();

    }
    
    protected void updateCompartmentItems() {
        
		// Each update pairs a syncItems call, which fixes the list sizes, with updateIcons, which
		// then indexes the model list by label position; reversing them would read past the end of
		// a shorter model list.
		updateConstraints();
		updateOperations();
    	updateFlows();
    	updateParts();
    	updateReferences();
    	updateValues();
    	
	}
    
    protected void updateConstraints() {
    	// Constraints use keepingOrder true and replacing true, so new constraint labels are
    	// wrapping multiline labels and may start selected for typing.
    	List constraints = ((IBlockPresentation)presentation).getConstraintsInfo();
    	syncItems(constraintLabels,constraints,constraintIcons,constraintIconFrames,true, true);
    	updateIcons(constraintLabels,constraints,constraintIcons,constraintIconFrames);
    }
    
    protected void updateOperations() {
    	// Operations come from the classifier's behavioral features filtered by
    	// getTargetOperations, while layoutOperations walks getOperationsInfo and indexes
    	// operationLabels by that position, so the two lists are expected to have the same length.
    	List operations = getTargetOperations();
		syncItems(operationLabels,operations,operationIcons,operationIconFrames,true, false);
		updateIcons(operationLabels,operations,operationIcons,operationIconFrames);
	}
		
	protected void updateFlows() {
		List flows = ((IBlockPresentation)presentation).getFlowsInfo();
		syncItems(flowLabels, flows, flowIcons, flowIconFrames, true, false);
		updateIcons(flowLabels,flows,flowIcons,flowIconFrames);
	}
	
	protected void updateParts() {
		List parts = ((IBlockPresentation)presentation).getPartsInfo();
		// Parts and references pass keepingOrder false, so syncItems deselects every label it adds
		// for them.
		syncItems(partLabels, parts, partIcons, partIconFrames, false, false);
		updateIcons(partLabels, parts, partIcons, partIconFrames);
	}
	
	protected void updateReferences() {
		List references = ((IBlockPresentation)presentation).getReferencesInfo();
		syncItems(referenceLabels, references, referenceIcons, referenceIconFrames, false, false);
		updateIcons(referenceLabels, references, referenceIcons, referenceIconFrames);
	}
	
	protected void updateValues() {
		List values = ((IBlockPresentation)presentation).getValuesInfo();
		syncItems(valueLabels, values, valueIcons, valueIconFrames, true, false);
		updateIcons(valueLabels, values, valueIcons, valueIconFrames);
	}
    
    /**
     * @return List targetOperations
     */
    protected List getTargetOperations(){
        // The holder's model element is cast to UClassifier; all of its behavioral features are
        // passed with the presentation to BlockPresentationUtil.getTargetFeatures, and only the
        // returned subset gets labels.
        UClassifier classifier = (UClassifier) ((PresentationHolder)getHolder()).getElement();
        List allOperations = classifier.getBehavioralFeatures();
        List filteredOperations = BlockPresentationUtil.getTargetFeatures((IBlockPresentation)presentation, allOperations);
        return filteredOperations;
     }
    
    /**
     * The name label is created once and added as a handle of the block, so that selecting the
     * block (as a tool does with the block it made) selects its name for typing.
     */
    protected void createNameCompartment() {
        // Created once per view element; later refreshes only move, restyle and retext it in
        // updateNameCompartment.
        if (nameCompartment == null) {
        	nameCompartment = AppContext.ExternalTools.createLabelElement();
            nameCompartment.setBoundsMode(1);
            nameCompartment.setHolder(getHolder());
            nameCompartment.setLineWidth(0.0f);
            nameCompartment.setFlags(0 | 0x40 | 0x80);
            addHandle((ElementHandle)nameCompartment);
            addFigure(nameCompartment);
        }
    }

    protected void createBlockFigure() {
        PresentationHolder holder = (PresentationHolder)getHolder();
        // Built only on the first call; the flags and filled state set here are not touched again
        // by this class except the shape type and bounds in updateFigureBounds.
        if (blockFigure == null) {
            int fLATTR = 0 | 4 | 1;
            blockFigure = new RectFigure();
            blockFigure.setFlags(fLATTR);
            blockFigure.setFilled(true);
            blockFigure.setHolder(holder);
            // updateFigureBounds overwrites this on every layout, choosing 3 when the classifier
            // is active and 2 otherwise.
            blockFigure.setShapeType(2);
            // The figure is linked both to itself and to this view element.
            blockFigure.link((ElementHandle)blockFigure);
            blockFigure.link((ElementHandle)this);
            addFigure(blockFigure);
        }
    }

    protected void createSeparators(int number) {
    	// The size is fixed by the first call; later calls with any number reuse the existing
    	// array. Both end points start as default points and are placed by the layout methods.
    	if(separatorLines == null) {
    		separatorLines = new ArrowLine[number];
    		for(int i = 0; i < number; i++) {
    			separatorLines[i] = new ArrowLine();
    			Pnt2d[] points = new Pnt2d[2];
    			points[0] = new Pnt2d();
    			points[1] = new Pnt2d();
    			separatorLines[i].setPoints(points);
    			addFigure(separatorLines[i]);
    		}
    	}
    }
    
    protected void createCompartments() {
    	// Each compartment is created once and then forced visible on every refresh; the matching
    	// layout method hides it again when ContainmentUtil reports that compartment as hidden.
    	createConstraintsCompartment();
    	createOperationsCompartment();
    	createFlowsCompartment();
    	createPartsCompartment();
    	createReferencesCompartment();
    	createValuesCompartment();
    }
    
    protected void createConstraintsCompartment() {
    	if(constraintsCompartment == null) {
    		constraintsCompartment = new CompartmentFigure();
    		constraintsCompartment.setText("constraints");
			constraintsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation)presentation));
			constraintsCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
			addFigure(constraintsCompartment);
		}
    	// Reset to visible on each refresh so a compartment switched back on reappears;
    	// layoutConstraints decides its final visibility.
    	constraintsCompartment.setVisible(true);
    	constraintsCompartment.setDrawable(true);
    }
    
    
    protected void createOperationsCompartment() {
    	if(operationsCompartment == null) {
    		operationsCompartment = new CompartmentFigure();
			operationsCompartment.setText("operations");
    		operationsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation)presentation));
			operationsCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
			addFigure(operationsCompartment);
		}
    	operationsCompartment.setVisible(true);
    	operationsCompartment.setDrawable(true);
    }
    
    protected void createFlowsCompartment() {
    	if(flowsCompartment == null) {
    		flowsCompartment = new CompartmentFigure();
			flowsCompartment.setText("flow properties");
    		flowsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation)presentation));
			flowsCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
			addFigure(flowsCompartment);
		}
    	flowsCompartment.setVisible(true);
    	flowsCompartment.setDrawable(true);
    }
    
    protected void createPartsCompartment() {
		if(partsCompartment == null) {
			partsCompartment = new CompartmentFigure();
			partsCompartment.setText("parts");
			partsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation)presentation));
			partsCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
			addFigure(partsCompartment);
		}
		partsCompartment.setVisible(true);
		partsCompartment.setDrawable(true);
	}
	
	protected void createReferencesCompartment() {
		if(referencesCompartment == null) {
			referencesCompartment = new CompartmentFigure();
			referencesCompartment.setText("references");
			referencesCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation)presentation));
			referencesCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
			addFigure(referencesCompartment);
		}
		referencesCompartment.setVisible(true);
		referencesCompartment.setDrawable(true);
	}
	
	protected void createValuesCompartment() {
		if(valuesCompartment == null) {
			valuesCompartment = new CompartmentFigure();
			valuesCompartment.setText("values");
			valuesCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont((IBlockPresentation)presentation));
			valuesCompartment.setColor(AppContext.ExternalTools.getCompartmentTitleColor());
			addFigure(valuesCompartment);
		}
		valuesCompartment.setVisible(true);
		valuesCompartment.setDrawable(true);
	}
    
    protected void createConstraintsAction(){
		// Built once with the plus icon and a localized caption; addAction runs on every call,
		// whether the button was just built or already existed.
		if(constraintsAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getPlusIcon());
			String text = ResourceManager.getInstance().getString("diagram.editor.action.create_constraints");
			constraintsAction = new ButtonBase(iFigure, text, 1);
		}
		addAction(constraintsAction);
    }

    protected void createOperationsAction() {
		if(operationsAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getPlusIcon());
			String text = ResourceManager.getInstance().getString("diagram.editor.action.create_operations");
			operationsAction = new ButtonBase(iFigure, text, 1);
		}
		addAction(operationsAction);
    }
    
    protected void createFlowsAction() {
    	// Same pattern as the constraints button, using the flows caption key.
    	if(flowsAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getPlusIcon());
			String text = ResourceManager.getInstance().getString("diagram.editor.action.create_flows");
			flowsAction = new ButtonBase(iFigure, text, 1);

		}
		addAction(flowsAction);
    }
    
    protected void createPartsAction() {
		if(partsAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getPlusIcon());
			String text = ResourceManager.getInstance().getString("diagram.editor.action.create_parts");
			partsAction = new ButtonBase(iFigure, text, 1);
		}
		addAction(partsAction);
	}
	
	protected void createReferencesAction() {
		if(referencesAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getPlusIcon());
			String text = ResourceManager.getInstance().getString("diagram.editor.action.create_references");
			referencesAction = new ButtonBase(iFigure, text, 1);
		}
		addAction(referencesAction);
	}
	
	protected void createValuesAction() {
		if(valuesAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getPlusIcon());
			String text = ResourceManager.getInstance().getString("diagram.editor.action.create_values");
			valuesAction = new ButtonBase(iFigure, text, 1);
		}
		addAction(valuesAction);
	}
	
	protected void createCompositeToUndefineAction() {
	    // The mode action is built once with the association icon, a mode string and the drop-down
	    // key from getRelationDropDownKey, then registered again on each call like the other
	    // buttons.
	    Object undefinedValue = null;
	    Object compatibilityTypeValue = null;
	    if (compositeToUndefineAction == null) {
			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getAssociationIcon());
			compositeToUndefineAction = new ModeAction(iFigure, "SetMode%CreateCompositeToUndefineMode", 
			        1, getRelationDropDownKey());
			compositeToUndefineAction.setIndicator(true);
			compositeToUndefineAction.setIndicatorType(0);			
		}
		addAction(compositeToUndefineAction);
	}
    
    /**
     * A missing resource yields the key itself, so callers get either the localized text or the
     * unchanged key. Example: an unmapped "x.action" comes back as "x.action".
     */
    private String getLocalizedString(String key) {
        try {
            return ResourceManager.getInstance().getString(key);
        } catch(MissingResourceException e) {
            return key;
        }
    }
    
    /**
     * Two-level lookup: the drop-down key resolves to a list of primary keys, each primary key
     * resolves to a list of secondary keys, and each secondary key plus ".action" resolves to an
     * action string. The action matches when that string equals "*c" followed by the action.
     * Example: action "Foo" matches when some secondary key's ".action" entry is "*cFoo".
     */
    @Override
    protected boolean isMatchingAction(String action) {
        String tixDropDown = getLocalizedString(getRelationDropDownKey());
        if(tixDropDown == null) {
            return false;
        }
        String[] primaryKeys = ColorParser.split(tixDropDown);
        for(int i = 0; i < primaryKeys.length; i++) {
            // Entries written as "-" are skipped and never looked up.
            if(primaryKeys[i].equals("-")) {
                continue;
            } else { 
                String[] secondaryKeys = ColorParser.split(getLocalizedString(primaryKeys[i]));
                for(String secondaryKey : secondaryKeys) {
                    // Blank entries left by the split are skipped so no lookup runs for an empty
                    // key.
                    if(secondaryKey.trim().length() == 0) {
                        continue;
                    }
                    String localizedAction = getLocalizedString(secondaryKey + ".action");
                    // An unresolved key comes back as its own text from getLocalizedString, which
                    // only matches when that text is itself "*c" plus the action.
                    if(localizedAction != null && localizedAction.equals("*c" + action)) {
                        return true;
                    }
                 } 
            }
        }
        return false;
    }

    /**
     * Shared by createCompositeToUndefineAction and isMatchingAction; a subclass overriding it
     * changes both the button's drop-down and the matching.
     */
    protected String getRelationDropDownKey() {
        return "diagramview.button.block.drop_down_relation";
    }
    
    protected void refreshConstraintsAction() {
    	// A null button means it was removed earlier; updateActions always calls
    	// createConstraintsAction first, so it is rebuilt before this check on each refresh.
    	if (constraintsAction != null) {
			if (ContainmentUtil.isConstraintsVisible(
					presentation)) {
				// When visible the button is re-shown and moved onto the constraints separator;
				// when hidden it is removed and nulled so the next create call makes a new one.
				showAction(constraintsAction);
				constraintsAction.setPosition(getConstraintsActionLocation());
			}
			else {
				removeAction(constraintsAction);
				constraintsAction = null;
			}
		}
    }

    protected void refreshOperationsAction() {
		// Same show-or-remove pattern as constraints, keyed on ContainmentUtil.isOperationsVisible
		// and anchored on separator 1.
		if (operationsAction != null) {
			if (ContainmentUtil.isOperationsVisible(
					presentation)) {
				showAction(operationsAction);
				operationsAction.setPosition(getOperationsActionLocation());
			}
			else {
				removeAction(operationsAction);
				operationsAction = null;
			}
		}
	}

	protected void refreshFlowsAction() {
		// Same pattern, keyed on isFlowsVisible and anchored on separator 2.
		if (flowsAction != null) {
			if (ContainmentUtil.isFlowsVisible(
					presentation)) {
				showAction(flowsAction);
				flowsAction.setPosition(getFlowsActionLocation());
			}
			else {
				removeAction(flowsAction);
				flowsAction = null;
			}
		}
	}

	protected void refreshPartsAction() {
		// Same pattern, keyed on isPartsVisible and anchored on separator 3.
		if (partsAction != null) {
			if (ContainmentUtil.isPartsVisible(
					presentation)) {
				showAction(partsAction);
				partsAction.setPosition(getPartsActionLocation());
			}
			else {
				removeAction(partsAction);
				partsAction = null;
			}
		}
	}

	protected void refreshReferencesAction() {
		// Same pattern, keyed on isReferencesVisible and anchored on separator 4.
		if (referencesAction != null) {
			if (ContainmentUtil.isReferencesVisible(
					presentation)) {
				showAction(referencesAction);
				referencesAction.setPosition(getReferencesActionLocation());
			}
			else {
				removeAction(referencesAction);
				referencesAction = null;
			}
		}
	}

	protected void refreshValuesAction() {
		// Same pattern, keyed on isValuesVisible and anchored on separator 5.
		if (valuesAction != null) {
			if (ContainmentUtil.isValuesVisible(
					presentation)) {
				showAction(valuesAction);
				valuesAction.setPosition(getValuesActionLocation());
			}
			else {
				removeAction(valuesAction);
				valuesAction = null;
			}
		}
	}
	
	protected Pnt2d getConstraintsActionLocation() {
		// Reads the separator points written by layoutConstraints, so layout must run before the
		// actions are refreshed, as refreshPresentation does.
		return computeActionPosition(constraintsAction, separatorLines[0].getPoints()[0], presentation);
	}
	
	protected Pnt2d getOperationsActionLocation() {
		return computeActionPosition(operationsAction, separatorLines[1].getPoints()[0], presentation);
	}
	
	protected Pnt2d getFlowsActionLocation() {
		return computeActionPosition(flowsAction, separatorLines[2].getPoints()[0], presentation);
	}
	
	protected Pnt2d getPartsActionLocation() {
		return computeActionPosition(partsAction, separatorLines[3].getPoints()[0], presentation);
	}
	
	protected Pnt2d getReferencesActionLocation() {
		return computeActionPosition(referencesAction, separatorLines[4].getPoints()[0], presentation);
	}
	
	protected Pnt2d getValuesActionLocation() {
		return computeActionPosition(valuesAction, separatorLines[5].getPoints()[0], presentation);
	}
	
	/**
	 * The parameter presentation shadows the field of the same name; callers pass the field.
	 */
	protected Pnt2d computeActionPosition(IconFigure button, Pnt2d location, ILabelPresentation presentation) {
		Pnt2d axsis = presentation.getLocation();
        double labelWidth = presentation.getWidth();
        double iconWidth = button.getWidth();
        double iconHeight = button.getHeight();
        // Right-aligns the button inside the presentation: left edge plus width minus the button
        // width.
        double labelLeft = axsis.x + labelWidth- iconWidth;
        double labelTop = location.getY();  
        PresentationHolder holder = (PresentationHolder)getHolder();
        // Blocks and interface blocks pull the button 7 units further left. Example: x 100, width
        // 200, button 16 by 16, separator at y 150 gives left 277 and top 142 for a block, and
        // left 284 for other elements.
        if (SysMLUtil.isBlock(holder.getElement())) {
            labelLeft -= 7;
        }
        else if (SysMLUtil.isInterfaceBlock(holder.getElement())) {
            labelLeft -= 7;
        }
       
        // Subtracting half the button height centers it vertically on the separator line.
        return new Pnt2d(labelLeft, labelTop - iconHeight / 2);
	}
	
	protected void refreshCompositeToUndefineAction() {
		// The button is removed and nulled both when CompositeActionUtil hides it and when no
		// location is returned, so a null location never reaches setPosition.
		if (compositeToUndefineAction != null) {
			if (!CompositeActionUtil.isActionHidden(presentation)) {
				Pnt2d location = getCompositeToUndefineLocation();
				if (location == null) {
					removeAction(compositeToUndefineAction);
					compositeToUndefineAction = null;
				}
				else {
					showAction(compositeToUndefineAction);
					compositeToUndefineAction.setPosition(location);
				}
			}
			else {
				removeAction(compositeToUndefineAction);
				compositeToUndefineAction = null;
			}
		}
	}
	
	protected Pnt2d getCompositeToUndefineLocation() {
		// Delegates to CompositeActionUtil with the current button, passing false as the last
		// argument.
		return CompositeActionUtil.getActionLocation((IBlockPresentation)presentation, compositeToUndefineAction, false);
	}
    
    @Override
    public void refreshPresentation() {
        // Order matters: createFigures syncs the lists, layoutCompartments places separators that
        // updateActions reads for button positions, and handles and listeners are updated last
        // against the final geometry.
        setModified(false);
        setDepth(presentation.getDepth());
        createFigures();
        layoutCompartments();
        // A hidden presentation also hides all its hyperlink icons; otherwise updateIcons decides.
        if (!((IBlockPresentation)presentation).getVisibility()) {
            setIconsVisible(false);
        }
        updateActions();
        updateHandles();
        notifyUpdated();
    }
    
    protected void setSeparatorsVisible(boolean visible) {
        // Null-safe because it can be called before createSeparators has run.
        if (separatorLines != null) {
            for (int i = 0; i < separatorLines.length; i++) {
                separatorLines[i].setVisible(visible);
                separatorLines[i].setDrawable(visible);
            }   
        }
    }
    
    @Override
    public void update(Observable source, Object arg) {
        // Changes to an invalid presentation are ignored entirely, with no refresh.
        if (!presentation.isValid()) {
            return;
        }
        // The selection is captured before the refresh because syncItems and updateNameCompartment
        // may clear selection flags during it; a sub figure, when present, takes the place of the
        // outline.
        boolean selected = false;
        if (subFigure != null && subFigure.isSelected()) {
            selected = true;
        } else if (subFigure == null && blockFigure.isSelected()) {
            selected = true;
        }
        refreshPresentation();
        if (selected) {
           selectFigureIfNeeded();
        }    
    }

    /**
	 * Selects the block figure, or the sub figure if there is one, when
	 * neither the name, a stereotype nor an operation label is selected.
	 */
	protected void selectFigureIfNeeded() {
		// Leaves the selection alone when the user is on a text label, so reapplying selection
		// after a refresh does not steal focus from typing in the name, a stereotype or an
		// operation.
		if(!nameCompartment.isSelected() && !isAnyStereotypeSelected() && !isAnyOperationSelected()) {
	        if (subFigure == null) {
	            blockFigure.setSelected(true);
	        } else {
	            // With a sub figure, selection moves to it and is cleared from the outline so only
	            // one of them is selected.
	            subFigure.setSelected(true);
	            blockFigure.setSelected(false);
	        }
		}
	}
    
    protected boolean isAnyOperationSelected() {
    	// Only operation labels are checked; selected labels in the other compartments do not stop
    	// selectFigureIfNeeded.
    	for(int i = 0; i < operationLabels.size(); i++) {
    		PresentationElement operationLabel = (PresentationElement)operationLabels.get(i);
    		if(operationLabel.isSelected()) {
    			return true;
    		}
    	}
    	return false;
    }
    
    protected boolean isAnyStereotypeSelected() {
        for(int i = 0; i < stereotypeLabels.size(); i++) {
            PresentationElement stereotypeLabel = (PresentationElement)stereotypeLabels.get(i);
            if(stereotypeLabel.isSelected()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Brings a label list to the size and order of targetsList in three steps: move the selected
     * label to its element's new model index, remove surplus labels from the tail or create
     * missing ones, and fix selection. Labels are not bound to elements here; updateIcons rebinds
     * every label by index afterwards. keepingOrder lets new labels start selected; replacing
     * picks wrapping multiline labels.
     */
    protected void syncItems(List labelsList, List targetsList, List iconsList, List iconFramesList, boolean keepingOrder, boolean replacing) {
    	int targetsSize = targetsList.size();
    	int labelsSize = labelsList.size();
    	
    	//This part is to make labels keep the same order with features in a model.
    	int selectedLabelIndex = indexOfSelectedItem(labelsList);
    	if(selectedLabelIndex > -1) {
    		PresentationElement selectedLabel = (PresentationElement)labelsList.get(selectedLabelIndex);
    		UElement targetElement = ((PresentationHolder)selectedLabel.getHolder()).getElement();
    		int newIndex = targetsList.indexOf(targetElement);
    		// A selected label whose element left the model gets newIndex -1 and stays where it
    		// is.
    		if(selectedLabelIndex != newIndex && newIndex > -1) {
    			labelsList.remove(selectedLabelIndex);
    			if(labelsList.size() < newIndex) {
    				labelsList.add(selectedLabel);
    			} else {
    				labelsList.add(newIndex, selectedLabel);
    			}
    			
    		}
    	}
    	
    	// Shrink example: five labels and three targets removes indices 4 then 3 from the label,
    	// icon and frame lists and their figures, working from the tail so earlier indices stay
    	// valid.
    	if(targetsSize < labelsSize) {
    		for (int i = 0; i < labelsSize - targetsSize; i++) {
    			removeFigure((ElementView)labelsList.get(labelsSize - 1 - i));
    			labelsList.remove(labelsSize - 1 - i);
    			removeFigure((ElementView)iconsList.get(labelsSize - 1 - i));
    			iconsList.remove(labelsSize - 1 - i);
    			removeFigure((ElementView)iconFramesList.get(labelsSize - 1 - i));
    			iconFramesList.remove(labelsSize - 1 - i);
    		}    		
    	} else if (targetsSize > labelsSize) {
    		// Computed once before the loop, so every new label is inserted at the same index.
    		// Example: labels for A and model A, B, C gives index 1, and both new labels go in at
    		// 1.
    		int addedElementIndex = indexOfNewElement(labelsList, targetsList);
    		int mode = 0 | 0x40;
    		for (int i = 0; i < targetsSize - labelsSize; i++) {
    			PresentationElement addingItem = null;
    			
    			// Only the constraints call passes replacing true, giving wrapping multiline
    			// labels; the other compartments get plain labels.
    			if(replacing) {
    				addingItem = AppContext.ExternalTools.createWrappingLabel();
    				addingItem.setBoundsMode(0);
    				addingItem.setMultiline(true);
    				addingItem.setWrapped(true);
    			} else {
    				addingItem = AppContext.ExternalTools.createLabelElement();
    			}
    			
    			IconAdapter iFigure = new IconAdapter((ImageIcon)Icons.getHyperlinkIcon());
    			IconFigure iconFigure = new IconFigure(iFigure);
    			addFigure(iconFigure);
    			
    			RectFigure iconFrame = new RectFigure();
    			addFigure(iconFrame);
    			
    			// With index -1 the new label, icon and frame are still added as figures but not
    			// to the lists; icons and frames are otherwise appended at the tail, not at the
    			// insertion index.
    			if(addedElementIndex >= 0) {
    				labelsList.add(addedElementIndex, addingItem);
    				iconsList.add(iconFigure);
    				iconFramesList.add(iconFrame);
    			}
    			
    			addFigure(addingItem);
    			addingItem.setLineWidth(0.0f);
    			addingItem.setAlignment(1);
    			addingItem.setStyle(2);
    			addingItem.setLineStyle(2);
    			addingItem.setFlags(mode);
    			// Clears the previously selected label and the labels after it: the next one, and
    			// the one after that when at least three labels remain from that index.
    			if(selectedLabelIndex >= 0) {
    				((ElementView)labelsList.get(selectedLabelIndex)).setSelected(false);
    				((ElementView)labelsList.get(selectedLabelIndex + 1)).setSelected(false);
    				if(labelsList.size() - selectedLabelIndex >= 3) {
    					((ElementView)labelsList.get(selectedLabelIndex + 2)).setSelected(false);
    				}
    			}
    			// With keepingOrder, a new label starts selected and focused when any figure or
    			// label of the view was selected, so the user can type into the new item.
    			if(keepingOrder && (getSelectedFigures().size() > 0 || selectedLabelIndex > -1)) {
    				addingItem.setSelected(true);
    				addingItem.setFocused(true);
    			}
    			// Overrides the previous step: labels are deselected when keepingOrder is false,
    			// or when neither outline, name nor any label is selected and the constraints and
    			// operations compartments were empty before this refresh.
    			if (!keepingOrder || !blockFigure.isSelected() && !nameCompartment.isSelected() && selectedLabelIndex < 0 && compartmentsEmpty) { 
    				addingItem.setSelected(false);
    				addingItem.setFocused(false);
    			}
    		}

    	} else {
    	    // With equal sizes, the selected label is only deselected when the operation count
    	    // changed, and that same operation flag is used for every compartment.
    	    if(selectedLabelIndex >= 0 && operationsChanged) {
    	        ((ElementView)labelsList.get(selectedLabelIndex)).setSelected(false);
    	    }
    	}
    }
    
    /**
     * If operations changed or not
     * @return true if changed, false if not
     */
    protected boolean isOperationsChanged(){
        // Delegates so a subclass can replace the change test while hasOperationCountChanged stays
        // available.
        return hasOperationCountChanged();
    }
    
    protected boolean hasOperationCountChanged(){
        // Counts only: renaming or reordering operations with the same number of them gives false.
        return operationLabels.size() != getTargetOperations().size();
    }
    
    /**
     * @return index of added element
     */
    private int indexOfNewElement(List labelsList, List targetsList) {
    	// Collects the elements of existing labels that are still in the model, then returns the
    	// model index of the first model element not among them, or -1 when each model element
    	// already has a label. Labels whose element left the model are ignored.
    	List elementsInLabelsList = new ArrayList(0);
    	Iterator labelsListIterator = labelsList.iterator();
    	while (labelsListIterator.hasNext()) {
    		ElementView label = (ElementView)labelsListIterator.next();
    		UElement element = ((PresentationHolder)label.getHolder()).getElement();
    		if(targetsList.contains(element)) {
    			elementsInLabelsList.add(element);
    		}
			
		}
    	Iterator targetsListIterator = targetsList.iterator();
    	while (targetsListIterator.hasNext()) {
    		UModelElement element = (UModelElement)targetsListIterator.next();
    		if(!elementsInLabelsList.contains(element)) {
    			return targetsList.indexOf(element);
    		}
		}
    	return -1;    	
    }
    
    /**
     * @param labelsList
     * 
     * @return index of selected label
     */
    private int indexOfSelectedItem(List labelsList) {
    	// Returns the first selected label only; -1 when none is selected or the list is empty.
    	for (int i = 0; i < labelsList.size(); i++) {
			ElementView label = (ElementView)labelsList.get(i);
			if(label.isSelected()) {
    			return i;
    		}
		}
    	return -1;
    }
    
    /**
     * Walks the labels and takes the model element at the same index, so targetsList must be at
     * least as long as labelsList, which the preceding syncItems call arranges. Each label is
     * rebound to its element, and icon and frame get a holder with no presentation.
     */
    protected void updateIcons(List labelsList, List targetsList, List iconsList, List iconFramesList) {
    	// The configuration switch is read once per call and applies to every label in the list.
    	boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
    	for (int i = 0; i < labelsList.size(); i++) {
    		PresentationElement label = (PresentationElement)labelsList.get(i);
    		UModelElement element = (UModelElement)targetsList.get(i);
    		label.setHolder(getPresentationTarget(element));
    		List hyperlinks = HyperlinkUtil.getHyperlinks(element);
    		IconFigure iconFigure = (IconFigure)iconsList.get(i);
    		iconFigure.setHolder(new PresentationHolder(element, null));
    		RectFigure iconFrameFigure = (RectFigure)iconFramesList.get(i);
    		iconFrameFigure.setHolder(new PresentationHolder(element, null));
    		// An icon and its frame are shown only when the element has at least one hyperlink and
    		// the switch is on; otherwise both are hidden, so removing the last hyperlink hides
    		// them on the next refresh.
    		if(hyperlinks.size() > 0 && isVisible) {
    			iconFigure.setVisible(true);
    			iconFigure.setDrawable(true);
    			iconFrameFigure.setVisible(true);
    			iconFrameFigure.setDrawable(true);
    		} else {
    			iconFigure.setVisible(false);
    			iconFigure.setDrawable(false);
    			iconFrameFigure.setVisible(false);
    			iconFrameFigure.setDrawable(false);
    		}
    	}
    }
    
    private PresentationHolder getPresentationTarget(UModelElement element) {
        // For part or reference association ends, the label is bound to the opposite association
        // end; every other element, including null, is bound as given with this presentation.
        if(element != null && element instanceof UAssociationEnd) {
            UAssociationEnd rightEnd = (UAssociationEnd)element;
            if(SysMLUtil.isBlockPartsAssociationEnd(rightEnd) || SysMLUtil.isBlockReferenceAssociationEnd(rightEnd)) {
                return new PresentationHolder(rightEnd.getOppositeAssociationEnd(), presentation);
            }
        }
        return new PresentationHolder(element, presentation);
    }
    
    private void applyVisibilityToAll(boolean visible) {
        // Showing removes and nulls the auxiliary and sub figures, so after a layout update falls
        // back to the outline's selection state.
        if (visible && auxFigure != null) {
            removeFigure(auxFigure);
            auxFigure = null;
        }
        if (visible && subFigure != null) {
            removeFigure(subFigure);
            subFigure = null;
        }
        // Sets visible, drawable and editable on the outline, separators, every item label and the
        // stereotype labels; icons, frames, compartment titles and the name label are left to
        // other steps.
        blockFigure.setVisible(visible);
        blockFigure.setDrawable(visible);
        blockFigure.setEditable(visible);
        setSeparatorsVisible(visible);
        for (int i = 0; i < constraintLabels.size(); i++) {
            ElementView constraint = (ElementView)constraintLabels.get(i);
            constraint.setVisible(visible);
            constraint.setDrawable(visible);
            constraint.setEditable(visible);
        }
		for (int i = 0; i < operationLabels.size(); i++) {
            ElementView operation = (ElementView)operationLabels.get(i);
            operation.setVisible(visible);
            operation.setDrawable(visible);
            operation.setEditable(visible);
        }
		for(int i = 0; i < flowLabels.size(); i++) {
			ElementView flow = (ElementView)flowLabels.get(i);
			flow.setVisible(visible);
			flow.setDrawable(visible);
			flow.setEditable(visible);
		}
		for(int i = 0; i < partLabels.size(); i++) {
			ElementView part = (ElementView)partLabels.get(i);
			part.setVisible(visible);
			part.setDrawable(visible);
			part.setEditable(visible);
		}
		for(int i = 0; i < referenceLabels.size(); i++) {
			ElementView reference = (ElementView)referenceLabels.get(i);
			reference.setVisible(visible);
			reference.setDrawable(visible);
			reference.setEditable(visible);
		}
		for(int i = 0; i < valueLabels.size(); i++) {
			ElementView value = (ElementView)valueLabels.get(i);
			value.setVisible(visible);
			value.setDrawable(visible);
			value.setEditable(visible);
		}
        setStereotypeLabelsVisible(visible);
    }
    

    protected void updateFigureBounds() {
        // The presentation is read from the holder and shadows the field inside this method.
        IBlockPresentation presentation = (IBlockPresentation)((PresentationHolder)getHolder()).getPresentation();
        // The outline itself is made non-resizable; its bounds follow the presentation's location,
        // width and height exactly.
        blockFigure.setResizable(false);
        Pnt2d axsis = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        blockFigure.setBounds(axsis.x, axsis.y, width, height);
	    if(((UClassifier)presentation.getModel()).isActive()){
	        blockFigure.setShapeType(3);
	    }else{
	        blockFigure.setShapeType(2);
	    }
        // A hidden presentation hides the outline here, and layoutCompartments hides the rest
        // afterwards.
        blockFigure.setVisible(presentation.getVisibility());
        blockFigure.setDrawable(presentation.getVisibility());
    }

    /**
     * @return boolean
     */
    protected boolean isShowNameEnabled(){
        // A missing setting counts as enabled, so the name shows unless the setting exists and is
        // false.
        if(AppContext.ConfigSettings.getString("view.diagram.show_name") == null) {
            return true;
        } else {
            return AppContext.ConfigSettings.getBoolean("view.diagram.show_name");
        }
    }

    protected void updateNameCompartment() {
        if(!isShowNameEnabled()){
            // A hidden name gets zero bounds as well so it takes no space for hit testing.
            nameCompartment.setBounds(0,0,0,0);
            nameCompartment.setVisible(false);
            nameCompartment.setDrawable(false);
        } else {
			// Cast to the concrete BlockPresentation, which supplies getNameFont,
			// getStereotypesHeight and getLabelHeight used below.
			BlockPresentation presentation = (BlockPresentation)((PresentationHolder)getHolder()).getPresentation();
			Pnt2d axsis = presentation.getLocation();
			double width = presentation.getWidth();
	        nameCompartment.setVisible(true);
	        nameCompartment.setDrawable(true);
	
	        String label = presentation.getLabel();
	        nameCompartment.setText(label);
	        nameCompartment.setFullText(presentation.getName());
	        Font font = presentation.getNameFont();
	        nameCompartment.setFont(font);
            // Insets the name 10 units on each side and places it below the stereotypes. Example:
            // location (50, 30), width 120, stereotypes height 15, label height 14 gives bounds
            // (60, 49, 100, 14).
            double nameLeft = axsis.x + 10.0;
            double nameTop = axsis.y + 4 + presentation.getStereotypesHeight();
            double nameWidth = width - 20.0;
            double nameHeight = presentation.getLabelHeight();
            nameCompartment.setBounds(nameLeft, nameTop, nameWidth, nameHeight);
            
            // When the operation count changed, the name loses its selection so the new operation
            // label can take it.
            if(operationsChanged){
                nameCompartment.setSelected(false);
            }
        }
    }

    @Override
    protected double getStereotypeTop() {
        // Uses the same 4 unit offset from the top as updateNameCompartment, so the name lines up
        // directly under the stereotype stack.
        return presentation.getLocation().y + 4;
    }
    
    protected void layoutCompartments() {
    	// Everything is shown first so each layout step starts from a known state; each
    	// compartment layout then hides its own parts when switched off, and a hidden presentation
    	// hides all of it again at the end.
    	applyVisibilityToAll(true);
    	updateFigureBounds();
    	updateStereotypeLabelsAndBounds();
    	
    	IBlockPresentation presentation = (IBlockPresentation)this.presentation;
    	// Each bottom is the previous one plus that compartment's height. Example: top 30, name
    	// height 40, constraints 20, operations 0 gives 70, 90 and 90, so an empty compartment
    	// adds nothing and the next one starts at the same line.
    	double namePosition = getNameBottom(presentation);
    	double constraintsPosition = getConstraintsBottom(presentation, namePosition);
    	double operationsPosition = getOperationsBottom(presentation, constraintsPosition);
    	double flowsPosition = getFlowsBottom(presentation, operationsPosition);
    	double partsPosition = getPartsBottom(presentation, flowsPosition);
    	double referencesPosition = getReferencesBottom(presentation, partsPosition);
    	
    	updateNameCompartment();
    	
    	// Each compartment is laid out at the bottom of the one above it and given its separator
    	// index; values needs no bottom of its own since nothing follows it.
    	layoutConstraints(0, namePosition);
    	layoutOperations(1, constraintsPosition);
    	layoutFlows(2, operationsPosition);
    	layoutParts(3, flowsPosition);
    	layoutReferences(4, partsPosition);
    	layoutValues(5, referencesPosition);
    	
    	// Visibility is read from the holder's presentation after layout, so the hide pass
    	// overrides everything the layout made visible.
    	boolean visible = ((IBlockPresentation)((PresentationHolder)getHolder()).getPresentation()).getVisibility();
    	if(!visible) {
    		applyVisibilityToAll(false);
            nameCompartment.setVisible(false);
            nameCompartment.setDrawable(false);
    	}
    }
    
    @Override
    protected void updateStereotypeLabels(UModelElement target) {
        PresentationHolder holder = (PresentationHolder)getHolder();
        // Nothing happens when there is no target or the holder's presentation is not a label
        // presentation.
        if(target == null || !(holder.getPresentation() instanceof ILabelPresentation)) {
            return;
        }
        List stereotypes = holder.getPresentation().getVisibleStereotypes();
        
        UStereotype targetStereotype = getStereotypePresentation().getStereotypeModel();
        // Walks the stereotype labels and reads the visible stereotype at the same index, so the
        // visible stereotype list must be at least as long as the label list.
        for(int i = 0; i < stereotypeLabels.size(); i++) {
            UStereotype shownStereotype = (UStereotype)stereotypes.get(i);
            PresentationElement label = (PresentationElement)stereotypeLabels.get(i);
            if(getStereotypePresentation().getStereotypeVisibility()) {
                label.setVisible(true);
                // The label for the presentation's own stereotype model is made read-only; other
                // labels keep their editable state.
                if(shownStereotype == targetStereotype) {
                    label.setEditable(false);
                }
                String labelName = "<<" + shownStereotype.getNameString() + ">>";
                label.setText(labelName);
                label.setFullText((shownStereotype.getNameString()));
                label.setFont(getStereotypePresentation().getFont());
                // Labels stack at full label height with no gap. Example: stereotype top 34 and
                // label height 14 puts the third label (index 2) at 62.
                label.setBounds(getStereotypeX(shownStereotype), 
                        getStereotypeTop() + i * (((ILabelPresentation)holder.getPresentation()).getLabelHeight() + 0.0), 
                        getStereotypeWidth(shownStereotype),
                        ((ILabelPresentation)holder.getPresentation()).getLabelHeight());
            } else {
                // Hidden stereotypes also lose their selection, so a hidden label cannot stay
                // selected.
                label.setVisible(false);
                label.setDrawable(false);
                label.setEditable(false);
                label.setSelected(false);
            }
        }
    }
	
	@Override
    protected void updateActions() {
		// All create calls run before any refresh so that each refresh sees a non-null button; a
		// refresh may then remove and null it again.
		createConstraintsAction();
		createOperationsAction();
		createFlowsAction();
		createPartsAction();
		createReferencesAction();
		createValuesAction();
		createCompositeToUndefineAction();
		
        refreshConstraintsAction();
        refreshOperationsAction();
        refreshFlowsAction();
        refreshPartsAction();
        refreshReferencesAction();
        refreshValuesAction();
        refreshCompositeToUndefineAction();
        
        // Buttons sit three below the view depth, one below the depth given to labels and
        // separators in updateDepths.
        setActionsDepth(getDepth() - 3);
    }

	protected double getTitleX(String title, Font font) {
	    // Centers the text over the presentation. Example: x 50, width 200 and text width 60 gives
	    // 120.
	    return presentation.getLocation().x + (presentation.getWidth() - UnitUtil.getStringWidth(font, title)) / 2.0;
	}
	
	protected double getNameBottom(IBlockPresentation presentation) {
	    // Measured from the presentation top, so it includes the stereotype stack and the name.
	    return presentation.getLocation().y + presentation.getNameHeight();
	}
	
	protected double getConstraintsBottom(IBlockPresentation presentation, double namePosition) {
	    return namePosition + presentation.getConstraintsHeight(presentation.getLabelHeight());
	}
	
	protected double getOperationsBottom(IBlockPresentation presentation, double constraintsPosition) {
	    return constraintsPosition + presentation.getOperationsHeight(presentation.getLabelHeight());
	}
	
	protected double getFlowsBottom(IBlockPresentation presentation, double operationsPosition) {
	    return operationsPosition + presentation.getFlowsHeight(presentation.getLabelHeight());
	}
	
	protected double getPartsBottom(IBlockPresentation presentation, double flowsPosition) {
	    return flowsPosition + presentation.getPartsHeight(presentation.getLabelHeight());
	}
	
	protected double getReferencesBottom(IBlockPresentation presentation, double partsPosition) {
	    return partsPosition + presentation.getReferencesHeight(presentation.getLabelHeight());
	}
	
	/**
	 * Places separator 0 at the name bottom across the full width, puts the centered title one
	 * title height below it, then stacks one wrapped label per constraint starting there, each as
	 * tall as its wrapped text. When the compartment is hidden, separator, title, labels, icons
	 * and frames are all hidden and deselected.
	 */
	protected void layoutConstraints(int first, double namePosition) {
	    Pnt2d axsis = this.presentation.getLocation();
	    double width = this.presentation.getWidth();
	    IBlockPresentation presentation = (IBlockPresentation)this.presentation;
	    double titleXPos = axsis.x + 10.0;
	    double titleWidth = presentation.getConstraintWrapWidth();
	    this.presentation.getLabelHeight();
	    
	    
	    double currentY = namePosition;
	    if(ContainmentUtil.isConstraintsVisible(presentation)) {
	    	Pnt2d[] points = separatorLines[first].getPoints();
	    	
	    	points[0].set(axsis.x, namePosition);
	    	points[1].set(axsis.x + width, namePosition);
	    	separatorLines[first].setPoints(points);
	    	separatorLines[first].setVisible(true);
	    	separatorLines[first].setDrawable(true);
	    	
	    	double titleTop = namePosition;
			double titlePosition = getTitleX("constraints", BlockPresentationUtil.getCompartmentTitleFont(presentation));
			double position = titleTop + BlockPresentationUtil.getCompartmentTitleHeight(presentation);
	    	constraintsCompartment.setPosition(titlePosition, position);
	    	constraintsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont(presentation));
	    
	    	// Equals namePosition plus the title height, so the first constraint starts just under
	    	// the title.
	    	double constraintsTop = currentY + (position - titleTop);
	    	List constraints = presentation.getConstraintsInfo();
			for(int i = 0; i < constraints.size(); i++) {
				// Indexes constraintLabels by position in getConstraintsInfo, relying on syncItems
				// having matched the list sizes.
				PresentationElement label = (PresentationElement)constraintLabels.get(i);
				String strAttr = BlockPresentationUtil.getConstraintInfo((UConstraint)constraints.get(i));
				String info = BlockPresentationUtil.getConstraintDisplayString((UConstraint)constraints.get(i));
				
				label.setText(info);
				label.setFullText(strAttr);
				label.setFont(this.presentation.getFont());
				label.setVisible(true);
				label.setDrawable(true);
				label.setEditable(true);
				
				// Unlike the other compartments, each row takes the wrap height of its own text,
				// so multiline constraints push the following rows down.
				double attrLabelHeight = presentation.getConstraintWrapHeight(info);
				label.setBounds(titleXPos, constraintsTop, titleWidth, attrLabelHeight);
				
				constraintsTop = constraintsTop + attrLabelHeight;
				
				boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
				PresentationHolder holder = (PresentationHolder)label.getHolder();
				List hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
				if(hyperlinks.size() > 0 && isVisible) {
					IconFigure iconFigure = (IconFigure)constraintIcons.get(i);
					// The 16 by 16 icon sits 4 units in from the right edge with its bottom on the
					// row's bottom. Example: x 50, width 200 and a row ending at 120 gives (230,
					// 104).
					iconFigure.setLocation(axsis.x + width - 16.0 - 4.0, constraintsTop - 16.0);		
	    			iconFigure.setWidth(16.0);
	    			iconFigure.setHeight(16.0);
	    			iconFigure.setFlags(512);
	    			
	    			RectFigure iconFrame = (RectFigure)constraintIconFrames.get(i);
	    			iconFrame.setLocation(axsis.x + width - 16.0 - 4.0, constraintsTop - 16.0);		
	    			iconFrame.setWidth(16.0);
	    			iconFrame.setHeight(16.0);
	    			iconFrame.setLineWidth(0.0f);
	    			iconFrame.setFlags(512);
	    			iconFrame.setDrawable(true);
	    			iconFrame.setEditable(true);
				}
			}
	    } else {
	    	separatorLines[first].setVisible(false);
	    	separatorLines[first].setDrawable(false);
	    	constraintsCompartment.setVisible(false);
	    	constraintsCompartment.setDrawable(false);
	    	hideItems(constraintLabels);
	    	hideItems(constraintIconFrames);
	    	hideItems(constraintIcons);
	    }
	}
	
	/**
	 * Same structure as layoutConstraints on separator 1, but every row has the fixed label height
	 * and width comes from getOperationsMaxWidth; the label shows the default operation string and
	 * keeps the full signature as its full text.
	 */
	protected void layoutOperations(int next, double constraintsPosition) {
	    Pnt2d axsis = this.presentation.getLocation();
	    double width = this.presentation.getWidth();
	    IBlockPresentation presentation = (IBlockPresentation)this.presentation;
	    double titleXPos = axsis.x + 10.0;
	    double titleWidth = presentation.getOperationsMaxWidth();
	    double labelHeight = this.presentation.getLabelHeight();
	    
	    
	    double currentY = constraintsPosition;
	    if(ContainmentUtil.isOperationsVisible(presentation)) {
	    	Pnt2d[] points = separatorLines[next].getPoints();
	    	
	    	points[0].set(axsis.x, constraintsPosition);
	    	points[1].set(axsis.x + width, constraintsPosition);
	    	separatorLines[next].setPoints(points);
	    	separatorLines[next].setVisible(true);
	    	separatorLines[next].setDrawable(true);
	    	
	    	double titleTop = constraintsPosition;
			double titlePosition = getTitleX("operations", BlockPresentationUtil.getCompartmentTitleFont(presentation));
			double position = titleTop + BlockPresentationUtil.getCompartmentTitleHeight(presentation);
	    	operationsCompartment.setPosition(titlePosition, position);
	    	operationsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont(presentation));
	    
	    	double operationsTop = currentY + (position - titleTop);
	    	List operations = presentation.getOperationsInfo();
			for(int i = 0; i < operations.size(); i++) {
				List operation = (List)operations.get(i);
				PresentationElement label = (PresentationElement)operationLabels.get(i);
				// The font comes from JomtUtilities.getFontForLabel with false, not from the
				// presentation's plain font used by the other compartments.
				Font font = JomtUtilities.getFontForLabel(presentation, false);
				String strAttr = presentation.getDefaultOperationsStr(operation);
				String info = BlockPresentationUtil.getFullSignatureMethodStr(operation, true);

				label.setText(strAttr);
				label.setFullText(info);
				label.setFont(font);
				label.setVisible(true);
				label.setDrawable(true);
				label.setEditable(true);
				
				label.setBounds(titleXPos, operationsTop, titleWidth, labelHeight);
				operationsTop = operationsTop + labelHeight;
				
				// Underlining is cleared on each layout, so operation labels are never drawn
				// underlined by this class.
				label.setUnderlined(false);
			
				boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
				PresentationHolder holder = (PresentationHolder)label.getHolder();
				List hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
				if(hyperlinks.size() > 0 && isVisible) {
					IconFigure iconFigure = (IconFigure)operationIcons.get(i);
					iconFigure.setLocation(axsis.x + width - 16.0 - 4.0, operationsTop - 16.0);		
	    			iconFigure.setWidth(16.0);
	    			iconFigure.setHeight(16.0);
	    			iconFigure.setFlags(512);

	    			RectFigure iconFrame = (RectFigure)operationIconFrames.get(i);
	    			iconFrame.setLocation(axsis.x + width - 16.0 - 4.0, operationsTop - 16.0);		
	    			iconFrame.setWidth(16.0);
	    			iconFrame.setHeight(16.0);
	    			iconFrame.setLineWidth(0.0f);
	    			iconFrame.setFlags(512);
	    			iconFrame.setDrawable(true);
	    			iconFrame.setEditable(true);
				}
			}
	    } else {
	    	separatorLines[next].setVisible(false);
	    	separatorLines[next].setDrawable(false);
	    	operationsCompartment.setVisible(false);
	    	operationsCompartment.setDrawable(false);	    	
	    	hideItems(operationLabels);
	    	hideItems(operationIconFrames);
	    	hideItems(operationIcons);
	    }
	}
	
	/**
	 * Same structure on separator 2 with fixed-height rows; each flow is cast to UAttribute for
	 * its short text, while the full text comes from getFlowDisplayString.
	 */
	protected void layoutFlows(int next, double operationsPosition) {
		Pnt2d axsis = this.presentation.getLocation();
	    double width = this.presentation.getWidth();
	    IBlockPresentation presentation = (IBlockPresentation)this.presentation;
	    double titleXPos = axsis.x + 10.0;
	    double titleWidth = presentation.getFlowsMaxWidth();
	    double labelHeight = this.presentation.getLabelHeight();
	    
	    
	    double currentY = operationsPosition;
	    if(ContainmentUtil.isFlowsVisible(presentation)) {
	    	Pnt2d[] points = separatorLines[next].getPoints();
	    	
	    	points[0].set(axsis.x, operationsPosition);
	    	points[1].set(axsis.x + width, operationsPosition);
	    	separatorLines[next].setPoints(points);
	    	separatorLines[next].setVisible(true);
	    	separatorLines[next].setDrawable(true);
	    	
	    	double titleTop = operationsPosition;
			double titlePosition = getTitleX("flow properties", BlockPresentationUtil.getCompartmentTitleFont(presentation));
			double position = titleTop + BlockPresentationUtil.getCompartmentTitleHeight(presentation);
	    	flowsCompartment.setPosition(titlePosition, position);
	    	flowsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont(presentation));
	    
	    	double flowsTop = currentY + (position - titleTop);
	    	List flows = presentation.getFlowsInfo();
			for(int i = 0; i < flows.size(); i++) {
				PresentationElement label = (PresentationElement)flowLabels.get(i);
				String strAttr = presentation.getDummyDrawingAttrStr((UAttribute) flows.get(i));
				String info = BlockPresentationUtil.getFlowDisplayString(flows.get(i));

				label.setText(strAttr);
				label.setFullText(info);
				label.setFont(this.presentation.getFont());
				label.setVisible(true);
				label.setDrawable(true);
				label.setEditable(true);
				
				label.setBounds(titleXPos, flowsTop, titleWidth, labelHeight);
				flowsTop = flowsTop + labelHeight;
				
				label.setUnderlined(false);
			
				boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
				PresentationHolder holder = (PresentationHolder)label.getHolder();
				List hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
				if(hyperlinks.size() > 0 && isVisible) {
					IconFigure iconFigure = (IconFigure)flowIcons.get(i);
					iconFigure.setLocation(axsis.x + width - 16.0 - 4.0, flowsTop - 16.0);		
	    			iconFigure.setWidth(16.0);
	    			iconFigure.setHeight(16.0);
	    			iconFigure.setFlags(512);

	    			RectFigure iconFrame = (RectFigure)flowIconFrames.get(i);
	    			iconFrame.setLocation(axsis.x + width - 16.0 - 4.0, flowsTop - 16.0);		
	    			iconFrame.setWidth(16.0);
	    			iconFrame.setHeight(16.0);
	    			iconFrame.setLineWidth(0.0f);
	    			iconFrame.setFlags(512);
	    			iconFrame.setDrawable(true);
	    			iconFrame.setEditable(true);
				}
			}
	    } else {
	    	separatorLines[next].setVisible(false);
	    	separatorLines[next].setDrawable(false);
	    	flowsCompartment.setVisible(false);
	    	flowsCompartment.setDrawable(false);	
	    	hideItems(flowLabels);
	    	hideItems(flowIconFrames);
	    	hideItems(flowIcons);
	    }
	}
	
	/**
	 * Same structure on separator 3; short and full text are the same display string.
	 */
	protected void layoutParts(int next, double flowsPosition) {
		Pnt2d axsis = this.presentation.getLocation();
	    double width = this.presentation.getWidth();
	    IBlockPresentation presentation = (IBlockPresentation)this.presentation;
	    double titleXPos = axsis.x + 10.0;
	    double titleWidth = presentation.getPartsMaxWidth();
	    double labelHeight = this.presentation.getLabelHeight();
	    
	    double currentY = flowsPosition;
	    if(ContainmentUtil.isPartsVisible(presentation)) {
	    	Pnt2d[] points = separatorLines[next].getPoints();
	    	
	    	points[0].set(axsis.x, flowsPosition);
	    	points[1].set(axsis.x + width, flowsPosition);
	    	separatorLines[next].setPoints(points);
	    	separatorLines[next].setVisible(true);
	    	separatorLines[next].setDrawable(true);
	    	
	    	double titleTop = flowsPosition;
			double titlePosition = getTitleX("parts", BlockPresentationUtil.getCompartmentTitleFont(presentation));
			double position = titleTop + BlockPresentationUtil.getCompartmentTitleHeight(presentation);
	    	partsCompartment.setPosition(titlePosition, position);
	    	partsCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont(presentation));
	    
	    	double partsTop = currentY + (position - titleTop);
	    	List parts = presentation.getPartsInfo();
			for(int i = 0; i < parts.size(); i++) {
				PresentationElement label = (PresentationElement)partLabels.get(i);
				String strAttr = BlockPresentationUtil.getPartDisplayString(parts.get(i));
				String info = BlockPresentationUtil.getPartDisplayString(parts.get(i));
				
				label.setText(strAttr);
				label.setFullText(info);
				label.setFont(this.presentation.getFont());
				label.setVisible(true);
				label.setDrawable(true);
				// Part labels are laid out read-only, unlike constraints, operations, flows and
				// values.
				label.setEditable(false);
				
				label.setBounds(titleXPos, partsTop, titleWidth, labelHeight);
				partsTop = partsTop + labelHeight;
				
				label.setUnderlined(false);
			
				boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
				PresentationHolder holder = (PresentationHolder)label.getHolder();
				List hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
				if(hyperlinks.size() > 0 && isVisible) {
					IconFigure iconFigure = (IconFigure)partIcons.get(i);
					iconFigure.setLocation(axsis.x + width - 16.0 - 4.0, partsTop - 16.0);		
	    			iconFigure.setWidth(16.0);
	    			iconFigure.setHeight(16.0);
	    			iconFigure.setFlags(512);

	    			RectFigure iconFrame = (RectFigure)partIconFrames.get(i);
	    			iconFrame.setLocation(axsis.x + width - 16.0 - 4.0, partsTop -  16.0);		
	    			iconFrame.setWidth(16.0);
	    			iconFrame.setHeight(16.0);
	    			iconFrame.setLineWidth(0.0f);
	    			iconFrame.setFlags(512);
	    			iconFrame.setDrawable(true);
	    			iconFrame.setEditable(true);
				}
			}
	    } else {
	    	separatorLines[next].setVisible(false);
	    	separatorLines[next].setDrawable(false);
	    	partsCompartment.setVisible(false);
	    	partsCompartment.setDrawable(false);
	    	hideItems(partLabels);
	    	hideItems(partIconFrames);
	    	hideItems(partIcons);
	    }
	}
	
	/**
	 * Same structure as layoutParts on separator 4, with read-only labels showing the reference
	 * display string.
	 */
	protected void layoutReferences(int next, double partsPosition) {
		Pnt2d axsis = this.presentation.getLocation();
	    double width = this.presentation.getWidth();
	    IBlockPresentation presentation = (IBlockPresentation)this.presentation;
	    double titleXPos = axsis.x + 10.0;
	    double titleWidth = presentation.getReferencesMaxWidth();
	    double labelHeight = this.presentation.getLabelHeight();
	    
	    double currentY = partsPosition;
	    if(ContainmentUtil.isReferencesVisible(presentation)) {
	    	Pnt2d[] points = separatorLines[next].getPoints();
	    	
	    	points[0].set(axsis.x, partsPosition);
	    	points[1].set(axsis.x + width, partsPosition);
	    	separatorLines[next].setPoints(points);
	    	separatorLines[next].setVisible(true);
	    	separatorLines[next].setDrawable(true);
	    	
	    	double titleTop = partsPosition;
			double titlePosition = getTitleX("references", BlockPresentationUtil.getCompartmentTitleFont(presentation));
			double position = titleTop + BlockPresentationUtil.getCompartmentTitleHeight(presentation);
	    	referencesCompartment.setPosition(titlePosition, position);
	    	referencesCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont(presentation));
	    
	    	double referencesTop = currentY + (position - titleTop);
			List references = presentation.getReferencesInfo();
			for(int i = 0; i < references.size(); i++) {
				PresentationElement label = (PresentationElement)referenceLabels.get(i);
				String strAttr = BlockPresentationUtil.getReferenceDisplayString(references.get(i));
				String info = BlockPresentationUtil.getReferenceDisplayString(references.get(i));
				
				label.setText(strAttr);
				label.setFullText(info);
				label.setFont(this.presentation.getFont());
				label.setVisible(true);
				label.setDrawable(true);
				label.setEditable(false);
				
				label.setBounds(titleXPos, referencesTop, titleWidth, labelHeight);
				referencesTop = referencesTop + labelHeight;
				
				label.setUnderlined(false);
			
				boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
				PresentationHolder holder = (PresentationHolder)label.getHolder();
				List hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
				if(hyperlinks.size() > 0 && isVisible) {
					IconFigure iconFigure = (IconFigure)referenceIcons.get(i);
					iconFigure.setLocation(axsis.x + width - 16.0 - 4.0, referencesTop - 16.0);		
	    			iconFigure.setWidth(16.0);
	    			iconFigure.setHeight(16.0);
	    			iconFigure.setFlags(512);

	    			RectFigure iconFrame = (RectFigure)referenceIconFrames.get(i);
	    			iconFrame.setLocation(axsis.x + width - 16.0 - 4.0, referencesTop - 16.0);		
	    			iconFrame.setWidth(16.0);
	    			iconFrame.setHeight(16.0);
	    			iconFrame.setLineWidth(0.0f);
	    			iconFrame.setFlags(512);
	    			iconFrame.setDrawable(true);
	    			iconFrame.setEditable(true);
				}
			}
	    } else {
	    	separatorLines[next].setVisible(false);
	    	separatorLines[next].setDrawable(false);
	    	referencesCompartment.setVisible(false);
	    	referencesCompartment.setDrawable(false);
	    	hideItems(referenceLabels);
	    	hideItems(referenceIconFrames);
	    	hideItems(referenceIcons);
	    }
	}
	
	/**
	 * valuesPosition is the bottom of the references compartment as passed by layoutCompartments;
	 * this lays out separator 5 and the value rows below it.
	 */
	protected void layoutValues(int next, double valuesPosition) {
		Pnt2d axsis = this.presentation.getLocation();
	    double width = this.presentation.getWidth();
	    IBlockPresentation presentation = (IBlockPresentation)this.presentation;
	    double titleXPos = axsis.x + 10.0;
	    double titleWidth = presentation.getValuesMaxWidth();
	    double labelHeight = this.presentation.getLabelHeight();
	    
	    
	    double currentY = valuesPosition;
	    if(ContainmentUtil.isValuesVisible(presentation)) {
	    	Pnt2d[] points = separatorLines[next].getPoints();
	    	
	    	points[0].set(axsis.x, valuesPosition);
	    	points[1].set(axsis.x + width, valuesPosition);
	    	separatorLines[next].setPoints(points);
	    	separatorLines[next].setVisible(true);
	    	separatorLines[next].setDrawable(true);
	    	
	    	double titleTop = valuesPosition;
			double titlePosition = getTitleX("values", BlockPresentationUtil.getCompartmentTitleFont(presentation));
			double position = titleTop + BlockPresentationUtil.getCompartmentTitleHeight(presentation);
	    	valuesCompartment.setPosition(titlePosition, position);
	    	valuesCompartment.setFont(BlockPresentationUtil.getCompartmentTitleFont(presentation));
	    
	    	double valuesTop = currentY + (position - titleTop);
	    	List values = presentation.getValuesInfo();
			for(int i = 0; i < values.size(); i++) {
				PresentationElement label = (PresentationElement)valueLabels.get(i);
				// The full text is the value display string, while the short text is built from
				// the attribute info of the same value.
				String info = BlockPresentationUtil.getValueDisplayString(values.get(i));
				String strAttr = presentation.getDummyDrawingAttrStr(BlockPresentationUtil.getAttributeInfo((UAttribute)values.get(i)));
				
				label.setText(strAttr);
				label.setFullText(info);
				label.setFont(this.presentation.getFont());
				label.setVisible(true);
				label.setDrawable(true);
				label.setEditable(true);
				
				label.setBounds(titleXPos, valuesTop, titleWidth, labelHeight);
				valuesTop = valuesTop + labelHeight;
				
				label.setUnderlined(false);
			
				boolean isVisible = AppContext.ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
				PresentationHolder holder = (PresentationHolder)label.getHolder();
				List hyperlinks = HyperlinkUtil.getHyperlinks(holder.getElement());
				if(hyperlinks.size() > 0 && isVisible) {
					IconFigure iconFigure = (IconFigure)valueIcons.get(i);
					iconFigure.setLocation(axsis.x + width - 16.0 - 4.0, valuesTop - 16.0);		
	    			iconFigure.setWidth(16.0);
	    			iconFigure.setHeight(16.0);
	    			iconFigure.setFlags(512);

	    			RectFigure iconFrame = (RectFigure)valueIconFrames.get(i);
	    			iconFrame.setLocation(axsis.x + width - 16.0 - 4.0, valuesTop - 16.0);		
	    			iconFrame.setWidth(16.0);
	    			iconFrame.setHeight(16.0);
	    			iconFrame.setLineWidth(0.0f);
	    			iconFrame.setFlags(512);
	    			iconFrame.setDrawable(true);
	    			iconFrame.setEditable(true);
				}
			}
	    } else {
	    	separatorLines[next].setVisible(false);
	    	separatorLines[next].setDrawable(false);
	    	valuesCompartment.setVisible(false);
	    	valuesCompartment.setDrawable(false);
	    	hideItems(valueLabels);
	    	hideItems(valueIconFrames);
	    	hideItems(valueIcons);
	    }
	}
	
	/**
	 * Besides hiding, each item is made non-editable and deselected, so a label in a collapsed
	 * compartment cannot keep the selection.
	 */
	protected void hideItems(List items) {
		for(int i = 0; i < items.size(); i++) {
			ElementView item = (ElementView)items.get(i);
			item.setVisible(false);
			item.setDrawable(false);
			item.setEditable(false);
			item.setSelected(false);
		}
	}
	
	/**
	 * Fetches icons and frames by label index, relying on the parallel lists having at least as
	 * many entries as labels.
	 */
	protected void setConstraintsDepth(int depth) {
		constraintsCompartment.setDepth(depth);
		for(int i = 0; i < constraintLabels.size(); i++) {
			PresentationElement label = (PresentationElement)constraintLabels.get(i);
			IconFigure icon = (IconFigure)constraintIcons.get(i);
			RectFigure iconFrame = (RectFigure)constraintIconFrames.get(i);
			label.setDepth(depth);
			icon.setDepth(depth);
			iconFrame.setDepth(depth);
		}
	}
	
	protected void setOperationsDepth(int depth) {
		operationsCompartment.setDepth(depth);
		for(int i = 0; i < operationLabels.size(); i++) {
			PresentationElement label = (PresentationElement)operationLabels.get(i);
			IconFigure icon = (IconFigure)operationIcons.get(i);
			RectFigure iconFrame = (RectFigure)operationIconFrames.get(i);
			label.setDepth(depth);
			icon.setDepth(depth);
			iconFrame.setDepth(depth);
		}
	}
	
	protected void setFlowsDepth(int depth) {
		flowsCompartment.setDepth(depth);
		for(int i = 0; i < flowLabels.size(); i++) {
			PresentationElement label = (PresentationElement)flowLabels.get(i);
			IconFigure icon = (IconFigure)flowIcons.get(i);
			RectFigure iconFrame = (RectFigure)flowIconFrames.get(i);
			label.setDepth(depth);
			icon.setDepth(depth);
			iconFrame.setDepth(depth);
		}
	}
	
	protected void setPartsDepth(int depth) {
		partsCompartment.setDepth(depth);
		for(int i = 0; i < partLabels.size(); i++) {
			PresentationElement label = (PresentationElement)partLabels.get(i);
			IconFigure icon = (IconFigure)partIcons.get(i);
			RectFigure iconFrame = (RectFigure)partIconFrames.get(i);
			label.setDepth(depth);
			icon.setDepth(depth);
			iconFrame.setDepth(depth);
		}
	}
	
	protected void setReferencesDepth(int depth) {
		referencesCompartment.setDepth(depth);
		for(int i = 0; i < referenceLabels.size(); i++) {
			PresentationElement label = (PresentationElement)referenceLabels.get(i);
			IconFigure icon = (IconFigure)referenceIcons.get(i);
			RectFigure iconFrame = (RectFigure)referenceIconFrames.get(i);
			label.setDepth(depth);
			icon.setDepth(depth);
			iconFrame.setDepth(depth);
		}
	}
	
	protected void setValuesDepth(int depth) {
		valuesCompartment.setDepth(depth);
		for(int i = 0; i < valueLabels.size(); i++) {
			PresentationElement label = (PresentationElement)valueLabels.get(i);
			IconFigure icon = (IconFigure)valueIcons.get(i);
			RectFigure iconFrame = (RectFigure)valueIconFrames.get(i);
			label.setDepth(depth);
			icon.setDepth(depth);
			iconFrame.setDepth(depth);
		}
	}
	
	protected void setSeparatorsDepth(int depth) {
		// Assumes createSeparators has run; unlike setSeparatorsVisible it has no null check.
		for(int i = 0; i < separatorLines.length; i++) {
			this.separatorLines[i].setDepth(depth);
		}
	}

    @Override
    public void updateColors() {
        // The fill color comes from ContainmentUtil for this presentation and is reapplied on
        // every call.
        blockFigure.setLineStyle(2);
        blockFigure.setFillColor(ContainmentUtil.getFillColor((UPresentation)presentation));
        blockFigure.setLineStyle(2);
        blockFigure.setTextAnchor(7);
        setStereotypeStyles(2, 2);
        
        nameCompartment.setStyle(2);
        // The name text color is only set when ContainmentUtil returns one, so a null leaves the
        // current color.
        ColorValue defaultColor = ContainmentUtil.getFontColor(presentation);
		if(defaultColor != null) {
			nameCompartment.setTextColor(defaultColor);
		}
        nameCompartment.setLineStyle(2);

        // Each label is colored for its own holder element, so this must run after updateIcons has
        // rebound the holders, as createFigures arranges.
        for(int i = 0; i < constraintLabels.size(); i++) {
            PresentationElement label = (PresentationElement)constraintLabels.get(i);
            label.setStyle(2);
            PresentationHolder holder = (PresentationHolder)label.getHolder();
            UElement element = holder.getElement();
        	ColorValue color = ContainmentUtil.getFontColor(presentation, element);
        		if(color != null) {
        			label.setTextColor(color);
            		
        		}
            label.setLineStyle(2);

        }
        for(int i = 0; i < operationLabels.size(); i++) {
            PresentationElement label = (PresentationElement)operationLabels.get(i);
            label.setStyle(2);
            PresentationHolder holder = (PresentationHolder)label.getHolder();
            UElement element = holder.getElement();
        	ColorValue color = ContainmentUtil.getFontColor(presentation, element);
        		if(color != null) {
        			label.setTextColor(color);
        		}
             label.setLineStyle(2);

        }
        
        for(int i = 0; i < flowLabels.size(); i++) {
			PresentationElement label = (PresentationElement)flowLabels.get(i);
			label.setStyle(2);
			PresentationHolder holder = (PresentationHolder)label.getHolder();
            UElement element = holder.getElement();
        	ColorValue color = ContainmentUtil.getFontColor(presentation, element);
        		if(color != null) {
        			label.setTextColor(color);
            		
        		}
   			label.setLineStyle(2);

		}
		for(int i = 0; i < partLabels.size(); i++) {
			PresentationElement label = (PresentationElement)partLabels.get(i);
			label.setStyle(2);
			PresentationHolder holder = (PresentationHolder)label.getHolder();
            UElement element = holder.getElement();
        	ColorValue color = ContainmentUtil.getFontColor(presentation, element);
        		if(color != null) {
        			label.setTextColor(color);
            		
        		}
			label.setLineStyle(2);

		}
		for(int i = 0; i < referenceLabels.size(); i++) {
			PresentationElement label = (PresentationElement)referenceLabels.get(i);
			label.setStyle(2);
			PresentationHolder holder = (PresentationHolder)label.getHolder();
            UElement element = holder.getElement();
        	ColorValue color = ContainmentUtil.getFontColor(presentation, element);
        		if(color != null) {
        			label.setTextColor(color);
            		
        		}
			label.setLineStyle(2);

		}
		for(int i = 0; i < valueLabels.size(); i++) {
			PresentationElement label = (PresentationElement)valueLabels.get(i);
			label.setStyle(2);
			PresentationHolder holder = (PresentationHolder)label.getHolder();
            UElement element = holder.getElement();
        	ColorValue color = ContainmentUtil.getFontColor(presentation, element);
        		if(color != null) {
        			label.setTextColor(color);
            		
        		}
			label.setLineStyle(2);

		}
		
		// Assumes createSeparators has run, as createFigures guarantees before calling here.
		for(int i = 0; i < separatorLines.length; i++){
		    separatorLines[i].setLineStyle(2);
		}
    }
    
    @Override
    public void updateAlignments() {
        // The outline gets alignment 3 while every label here gets 1.
        blockFigure.setAlignment(3);
        setStereotypeAlignment(1);
        nameCompartment.setAlignment(1);
        for(int i = 0; i < constraintLabels.size(); i++) {
            PresentationElement label = (PresentationElement)constraintLabels.get(i);
            label.setAlignment(1);
        }
        for(int i = 0; i < operationLabels.size(); i++) {
            PresentationElement label = (PresentationElement)operationLabels.get(i);
            label.setAlignment(1);

        }
        for(int i = 0; i < flowLabels.size(); i++) {
			PresentationElement label = (PresentationElement)flowLabels.get(i);
			label.setAlignment(1);
		}
		for(int i = 0; i < partLabels.size(); i++) {
			PresentationElement label = (PresentationElement)partLabels.get(i);
			label.setAlignment(1);
		}
		for(int i = 0; i < referenceLabels.size(); i++) {
			PresentationElement label = (PresentationElement)referenceLabels.get(i);
			label.setAlignment(1);
		}
		for(int i = 0; i < valueLabels.size(); i++) {
			PresentationElement label = (PresentationElement)valueLabels.get(i);
			label.setAlignment(1);
		}
    }
    
    public void updateDepths() {
        // The outline is one below the view depth and all labels, titles, icons and separators two
        // below it; handles and overlay keep the view depth itself.
        int depth = getDepth();
        blockFigure.setDepth(depth - 1);
        nameCompartment.setDepth(depth - 2);
        setStereotypeLabelsDepth(depth - 2);
        this.setSeparatorsDepth(depth - 2);
        setConstraintsDepth(depth - 2);
        setOperationsDepth(depth - 2);
        setFlowsDepth(depth - 2);
        setPartsDepth(depth - 2);
        setReferencesDepth(depth - 2);
        setValuesDepth(depth - 2);
        
        setHandlesDepth(depth);
        setOverlayDepth(depth);
    }
    
    protected void setIconsVisible(boolean visible) {
    	// Covers all twelve icon and frame lists; null lists are skipped by setListVisible, and
    	// the matching labels are left unchanged.
    	setListVisible(constraintIcons, visible);
		setListVisible(constraintIconFrames, visible);
		setListVisible(operationIconFrames, visible);
		setListVisible(operationIcons, visible);
		setListVisible(flowIcons, visible);
		setListVisible(flowIconFrames, visible);
		setListVisible(partIcons, visible);
		setListVisible(partIconFrames, visible);
		setListVisible(referenceIcons, visible);
		setListVisible(referenceIconFrames, visible);
		setListVisible(valueIcons, visible);
		setListVisible(valueIconFrames, visible);
    }
    
    protected void setListVisible(List list, boolean visible) {
    	// Only visible and drawable change; editable and selected states of the items stay as they
    	// were.
    	if(list != null) {
    		Iterator iter = list.iterator();
    		while(iter.hasNext()) {
    			ElementView view = (ElementView)iter.next();
    			view.setVisible(visible);
    			view.setDrawable(visible);
    		}
    	}
    }
    
    @Override
    protected Object[] getSavedState() {
        return savedState;
    }

    /**
     * @param state the state to set
     */
    public static void setSavedState(Object[] state) {
        savedState = state;
    }
    
    @Override
	protected void clearFigures() {
        // Clears handles and actions first, then the stereotype labels, the name label and the six
        // item label lists.
        clearHandles();
        clearActions();
        
		clearLabels(stereotypeLabels);
		clearLabel(nameCompartment);
		
		clearLabels(constraintLabels);
		clearLabels(operationLabels);
		clearLabels(flowLabels);
		clearLabels(partLabels);
		clearLabels(referenceLabels);
		clearLabels(valueLabels);
    }
}
