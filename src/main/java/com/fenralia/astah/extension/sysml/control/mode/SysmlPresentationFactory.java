/*
 * Builds SysML diagram presentations and the creation commands that extend the generic
 * PresentationFactory. Factory methods create block, interface block, constraint block, value
 * type, unit, quantity kind and property presentations with preset compartment visibilities. The
 * event builders turn a mouse click into a CommandEvent whose command carries a new presentation
 * placed at the click, and createEventForDiagram picks the builder by diagram type.
 * addBlockWithParts draws the diagram's owning classifier as a frame, fills it with its parts and
 * copies each part's ports and interfaces through showPortsForPart, showPortPresentation and
 * showInterface. Every model presentation command here comes from newCreateModelCommand with its
 * own transaction handling switched off, so these methods run inside whatever transaction is
 * current.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PresentationFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.control.CreateBlockCommand;
import com.fenralia.astah.extension.sysml.control.CreateConstraintPropertyCommand;
import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import com.fenralia.astah.extension.sysml.control.ShowSysmlInterfaceCommand;
import com.fenralia.astah.extension.sysml.control.ShowSysmlPortPresentationCommand;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.InterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.model.QuantityKindPresentation;
import com.fenralia.astah.extension.sysml.model.UnitPresentation;
import com.fenralia.astah.extension.sysml.model.ValueTypePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CommandEvent;
import unnamed.CoordinateConverter;

/**
 * {@link PresentationFactory}のSysML用の記述を束ねたクラスです。
 *
 */
public class SysmlPresentationFactory {

    /**
     * Creates a block presentation with the generic initialization and hides the properties and
     * value type compartments; the diagram overload applies the same settings but initializes
     * through initializeOnDiagram for the given diagram.
     */
    public static BlockPresentation createBlockPresentation() {
        BlockPresentation blockPresentation = new BlockPresentation();
        PresentationInitializer.initialize(blockPresentation);
        blockPresentation.setPropertiesVisibility(false);
        blockPresentation.setValueTypeVisibility(false);
        return blockPresentation;
    }

    public static BlockPresentation createBlockPresentation(UDiagram diagram) {
        BlockPresentation blockPresentation = new BlockPresentation();
        PresentationInitializer.initializeOnDiagram(blockPresentation, diagram);
        blockPresentation.setPropertiesVisibility(false);
        blockPresentation.setValueTypeVisibility(false);
        return blockPresentation;
    }

    /**
     * Starts from the no-diagram block presentation and also hides the stereotype;
     * createBlockPresentationFor uses it for the frame of any classifier that is not a constraint
     * block.
     */
    public static BlockPresentation createBlockWithoutStereotype() {
        BlockPresentation blockPresentation = createBlockPresentation();
        blockPresentation.setStereotypeVisibility(false);
        return blockPresentation;
    }

    /**
     * Interface block presentations hide the parts, values, properties and value type compartments
     * on top of the generic initialization; the diagram overload applies the same four settings.
     */
    public static InterfaceBlockPresentation createInterfaceBlockPresentation() {
        InterfaceBlockPresentation blockPresentation = new InterfaceBlockPresentation();
        PresentationInitializer.initialize(blockPresentation);
        blockPresentation.setPartsVisibility(false);
        blockPresentation.setValuesVisibility(false);
        blockPresentation.setPropertiesVisibility(false);
        blockPresentation.setValueTypeVisibility(false);
        return blockPresentation;
    }

    public static InterfaceBlockPresentation createInterfaceBlockPresentation(UDiagram diagram) {
        InterfaceBlockPresentation blockPresentation = new InterfaceBlockPresentation();
        PresentationInitializer.initializeOnDiagram(blockPresentation, diagram);
        blockPresentation.setPartsVisibility(false);
        blockPresentation.setValuesVisibility(false);
        blockPresentation.setPropertiesVisibility(false);
        blockPresentation.setValueTypeVisibility(false);
        return blockPresentation;
    }

    /**
     * Constraint block presentations hide operations, flows, parts, properties and value type;
     * createBlockPresentationFor reuses this form for a constraint block frame and then also hides
     * the stereotype.
     */
    public static ConstraintBlockPresentation createConstraintBlockPresentation() {
        ConstraintBlockPresentation bp = new ConstraintBlockPresentation();
        PresentationInitializer.initialize(bp);
        bp.setOperationsVisibility(false);
        bp.setFlowsVisibility(false);
        bp.setPartsVisibility(false);
        bp.setPropertiesVisibility(false);
        bp.setValueTypeVisibility(false);
        return bp;
    }

    public static ConstraintBlockPresentation createConstraintBlockPresentation(UDiagram diagram) {
        ConstraintBlockPresentation bp = new ConstraintBlockPresentation();
        PresentationInitializer.initializeOnDiagram(bp, diagram);
        bp.setOperationsVisibility(false);
        bp.setFlowsVisibility(false);
        bp.setPartsVisibility(false);
        bp.setPropertiesVisibility(false);
        bp.setValueTypeVisibility(false);
        return bp;
    }

    /**
     * Builds a ValueTypePresentation but returns it typed as BlockPresentation; constraints,
     * parts, references, values and flows are hidden and the stereotype is forced visible.
     */
    public static BlockPresentation createValueTypePresentation() {
        ValueTypePresentation bp = new ValueTypePresentation();
        PresentationInitializer.initialize(bp);
        bp.setConstraintsVisibility(false);
        bp.setPartsVisibility(false);
        bp.setReferencesVisibility(false);
        bp.setValuesVisibility(false);
        bp.setFlowsVisibility(false);
        bp.setStereotypeVisibility(true);
        return bp;
    }

    public static BlockPresentation createValueTypePresentation(UDiagram diagram) {
        ValueTypePresentation bp = new ValueTypePresentation();
        PresentationInitializer.initializeOnDiagram(bp, diagram);
        bp.setConstraintsVisibility(false);
        bp.setPartsVisibility(false);
        bp.setReferencesVisibility(false);
        bp.setValuesVisibility(false);
        bp.setFlowsVisibility(false);
        bp.setStereotypeVisibility(true);
        return bp;
    }

    /**
     * Units and quantity kinds get identical settings, set directly on the new object:
     * constraints, operations, parts, references and values hidden, and the stereotype shown.
     */
    public static BlockPresentation createUnitPresentation() {
        BlockPresentation bp = new UnitPresentation();
        bp.setConstraintsVisibility(false);
        bp.setOperationsVisibility(false);
        bp.setPartsVisibility(false);
        bp.setReferencesVisibility(false);
        bp.setValuesVisibility(false);
        bp.setStereotypeVisibility(true);
        return bp;
    }

    public static BlockPresentation createUnitPresentation(UDiagram diagram) {
        BlockPresentation bp = createUnitPresentation();
        return bp;
    }

    public static QuantityKindPresentation createQuantityKindPresentation() {
        QuantityKindPresentation bp = new QuantityKindPresentation();
        bp.setConstraintsVisibility(false);
        bp.setOperationsVisibility(false);
        bp.setPartsVisibility(false);
        bp.setReferencesVisibility(false);
        bp.setValuesVisibility(false);
        bp.setStereotypeVisibility(true);
        return bp;
    }

    public static QuantityKindPresentation createQuantityKindPresentation(UDiagram diagram) {
        QuantityKindPresentation bp = createQuantityKindPresentation();
        return bp;
    }

    /**
     * Converts the click from view to model coordinates, places a new block presentation there one
     * depth below the diagram's current minimum, and wraps a CreateBlockCommand in a CommandEvent
     * named CreateBlock that keeps the mouse event's source, id and modifiers. For example, a
     * diagram whose minimum depth is 3 gives the new block depth 2.
     */
    public static CommandEvent createBlockEvent(MouseEvent e, DiagramView view,
            CoordinateConverter converter, IRectPresentation containerPresentation) {
        CreateBlockCommand command = new CreateBlockCommand();
        IBlockPresentation blockPresentation = createBlockPresentation();

        double x = converter.toModelX(e.getX());
        double y = converter.toModelY(e.getY());
        Pnt2d position = new Pnt2d(x, y);

        blockPresentation.setLocation(position);        
        blockPresentation.setDepth(PresentationUtil.getMinDepth(view.getDiagram()) - 1);
        command.setPresentation((IUPresentation) blockPresentation);
        command.setParentPresentation(asJomtPresentation(containerPresentation));
        command.setDiagram(view.getDiagram());
        // Holding Shift at the click sets the command's from-project-tree flag.
        command.setFromPrjTree(e.isShiftDown());
        return new CommandEvent(e.getSource(), e.getID(), "CreateBlock", command, e
                .getModifiers());
    }
	 
    /** ダイアグラムの種類に応じた作成イベントを返す */
    public static CommandEvent createEventForDiagram(MouseEvent e, 
                                                    DiagramView view,
                                                    CoordinateConverter converter, 
                                                    IRectPresentation containerPresentation) {
        // The type strings are compared with the constant on the left, so a null diagram type
        // matches none of them and falls through to the generic factory.
        if ("BlockDefinition Diagram".equals(view.getDiagram().getDiagramType())) {
            return createBlockEvent(e, view, converter, containerPresentation);
        } else if ("InternalBlock Diagram".equals(view.getDiagram().getDiagramType())) {
            // With no container under the click, the part or constraint property goes into the
            // diagram's parent block presentation, as found by SysMLUtil.
            if (containerPresentation == null) {
                containerPresentation = SysMLUtil.getParentBlockPresentation(view.getDiagram());
            }
            return createPartEvent(e, view, converter, containerPresentation);
        } else if ("Parametric Diagram".equals(view.getDiagram().getDiagramType())) {
            if (containerPresentation == null) {
                containerPresentation = SysMLUtil.getParentBlockPresentation(view.getDiagram());
            }
            return createConstraintPropertyEvent(e, view, converter, containerPresentation);
        }
        return PresentationFactory.createEventForDiagram(e, view, converter, containerPresentation);
    }
	
    /**
     * 制約プロパティ
     */
    private static CommandEvent createConstraintPropertyEvent(MouseEvent mouseEvent, DiagramView diagramview, 
            CoordinateConverter coordinateconverter, IRectPresentation container) {
        // Follows the same steps as createBlockEvent for a constraint property. Its visibility
        // comes from SysMLUtil, the container is passed unchanged, and Shift sets the command's
        // update flag.
        CreateConstraintPropertyCommand command = new CreateConstraintPropertyCommand();
        ConstraintPropertyPresentation propertyPresentation = createConstraintPropertyPresentation();
        double x = coordinateconverter.toModelX(mouseEvent.getX());
        double y = coordinateconverter.toModelY(mouseEvent.getY());
        Pnt2d position = new Pnt2d(x, y);
        propertyPresentation.setLocation(position);
        propertyPresentation.setDepth(PresentationUtil.getMinDepth(diagramview.getDiagram()) - 1);
        command.setNewPresentation(propertyPresentation);
        command.setContainerPresentation(container);
        command.setDiagram(diagramview.getDiagram());
        command.setUpdateFlag(mouseEvent.isShiftDown());
        return new CommandEvent(mouseEvent.getSource(), mouseEvent.getID(), "CreateConstraintProperty", command, mouseEvent.getModifiers());
    }
    
	/**
	 * Returns the same reference, null included; it only widens the container to the type the
	 * block command's parent setter accepts.
	 */
	private static IJomtPresentation asJomtPresentation(IRectPresentation container) {
		return container;
	}

	/**
	 * Draws the classifier that owns the diagram as a frame and fills it with presentations of its
	 * parts. The namespace cast requires the diagram to be owned by a classifier; any exception on
	 * the way is shown in a dialog and ends in the catch.
	 */
	public static void addBlockWithParts(UDiagram diagram) {
		// The store is fetched before the try so that the catch can abort its current transaction
		// after showing the exception.
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			UClassifier classifier = (UClassifier) diagram.getNamespace();
			BlockPresentation block = createBlockPresentationFor(classifier);
			// The frame is added to the entity store first and then registered on the diagram for
			// the classifier.
			store.addEntity(block);
			SimpleDiagram dgm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
			dgm.addPresentation(block, classifier);
			block.setLocation(new Pnt2d(10, 10));
			// Class type 1 is the value that asPartContainer and syncParameterLocations test for,
			// so asPartContainer later passes this frame through as a part container. The frame is
			// fixed at 640 by 480 with auto-resize off.
			if (block instanceof IClassifierPresentation) {
				((IClassifierPresentation) block).setClassType(1);
				((IClassifierPresentation) block).setSize(640, 480);
				((IClassifierPresentation) block).setAutoResize(false);
				// setIsTransact(false) keeps the command from handling its own transaction; on
				// failure the catch aborts the store's transaction instead.
				CreateModelPresentationCommand command = newCreateModelCommand();
				command.setIsTransact(false);
				// A set is used so a model reached both as a part and as a reference end is passed
				// to the command only once.
				Set models = new HashSet();
				List parts = classifier.getParts();
				
				models.addAll(filterPartCandidates(diagram,parts));
				// On parametric diagrams only the filtered constraint-block-typed parts are used;
				// on other diagrams the opposite ends of the block's references are added as well.
				if (!"Parametric Diagram".equals(diagram.getDiagramType())) {
					models.addAll(SysMLUtil.getOppositeAssociationEnds(SysMLUtil.getReferencesFromBlock(classifier)));
				}
				command.setModels(models);
				command.setDiagram(diagram);
				Pnt2d pnt = ((IJomtPresentation)block).getLocation();
				// New presentations start 10 units right and down from the frame's location, so
				// with the frame at (10, 10) they are placed from (20, 20).
				command.setLocation(new Pnt2d((pnt.getX()+10), (pnt.getY()+10)));
				command.setContainer(block);
				command.setCtrlPressedState(false);
				command.execute();
				// Each created presentation gets the visibility settings for its kind and then has
				// its ports copied by showPortsForPart.
				Iterator afterProcess = command.getPresentations().iterator();
				while (afterProcess.hasNext()) {
					Object element = afterProcess.next();
					if (element instanceof IConstraintPropertyPresentation) {
						SysMLUtil.setConstraintPropertyVisibility((IConstraintPropertyPresentation) element);
					} else if (element instanceof PartPresentation) {
						SysMLUtil.setPartVisibility((PartPresentation) element);
					}
					SysmlPresentationFactory.showPortsForPart((PartPresentation) element);
				}
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
			store.abortTransaction();
		}
	}

/**
 * ダイアグラムの種類に応じて表示するパーツを絞り込みます。
 * 
 */
	private static Collection filterPartCandidates(UDiagram diagram,
			List parts) {
		// Drops constraint parameters, then keeps parts by diagram type. An internal block diagram
		// keeps only properties typed by a block or interface block, and a parametric diagram
		// keeps only properties typed by a constraint block. Any other diagram keeps every
		// remaining part, so non-property parts survive only there. An empty list gives an empty
		// result.
		List result = new ArrayList();
		Iterator it = parts.iterator();
		while (it.hasNext()) {
			Object part = it.next();
			if (SysMLUtil.isConstraintParameter(part)) {
				continue;
			}
			if (diagram.getDiagramType().equals("InternalBlock Diagram")) {
				if (isBlockOrInterfaceProperty(diagram,part)) {
					result.add(part);
				}
			} else if (diagram.getDiagramType().equals("Parametric Diagram")) {
				if (isConstraintBlockProperty(diagram,part)) {
				result.add(part);
			}
			} else {
				result.add(part);
			}
		}
		
		return result;
	}

	/**
	 * True only for a UProperty whose type SysMLUtil reports as a block or an interface block;
	 * anything else, including a non-property, gives false.
	 */
	private static boolean isBlockOrInterfaceProperty(UDiagram diagram,
			Object part) {
		if (part instanceof UProperty) {
			if (SysMLUtil.isBlock(((UProperty)part).getType()) || SysMLUtil.isInterfaceBlock(((UProperty)part).getType())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for a UProperty whose type SysMLUtil reports as a constraint block.
	 */
	private static boolean isConstraintBlockProperty(UDiagram diagram,
			Object part) {
		if (part instanceof UProperty) {
			if (SysMLUtil.isConstraintBlock(((UProperty)part).getType())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Chooses the frame presentation. A constraint block classifier gets a constraint block
	 * presentation and any other classifier a plain block, and both have their stereotype hidden.
	 */
	private static BlockPresentation createBlockPresentationFor(UClassifier classifier) {
		if (SysMLUtil.isConstraintBlock(classifier)) {
			BlockPresentation block = createConstraintBlockPresentation();
			block.setStereotypeVisibility(false);
			return block;
		} else {
			return createBlockWithoutStereotype();
		}
	}

	/**
	 * Takes the part's type from its model, which must be a UProperty for the cast to succeed.
	 */
	public static void showPortsForPart(PartPresentation part) {
		// create Port and Interface from Block
		showPortsForPart(part, ((UProperty) part.getModel()).getType());
	}

	/**
	 * Copies the port layout of the type's first presentation onto the part when that presentation
	 * is a block: each port drawn on the block is recreated on the part at the matching position,
	 * with its interfaces. Then a port command with its chooser off runs on the part, with every
	 * port the type owns as an extra element. A type with no presentations skips the copy and goes
	 * straight to the command.
	 */
	public static void showPortsForPart(PartPresentation part,
			UClassifier partType) {
		if (partType.getPresentations().size() > 0) {
			// Only the first presentation of the type serves as the layout source, even when the
			// type is drawn on several diagrams.
			UPresentation blockPresentation = (UPresentation) partType.getPresentations().get(0);
			if (blockPresentation instanceof IBlockPresentation) {
				IBlockPresentation blockanchor = (IBlockPresentation) blockPresentation;
				List ports2add = getPortClients(blockanchor);
				Iterator<IPortPresentation> it = ports2add.iterator();
				while (it.hasNext()) {
					showPortPresentation(it.next(), blockanchor, part);
				}
			}
		}
		ShowSysmlPortPresentationCommand command = new ShowSysmlPortPresentationCommand();
		command.setPresentationTarget(part);
		command.setChooserEnabled(false);
		List<UModelElement> ports = partType.getOwnedPorts();
		Iterator<UModelElement> it = ports.iterator();
		while (it.hasNext()) {
			command.addExtraElement(it.next());
		}
		command.execute();
	}


	/**
	 * Recreates one block port on the part. The new port takes the anchor's location,
	 * adjustLocation moves it from the block's rectangle to the part's rectangle, and every usage
	 * attached to the anchor port is redrawn from the new port.
	 */
	static protected void showPortPresentation(IPortPresentation portanchor, IRectPresentation rect, IPartPresentation partPresentation) {
        IPortPresentation portPresentation = createPortPresentation(partPresentation, portanchor, partPresentation.getDiagram());
        portPresentation.setLocation(portanchor.getLocation());
        portPresentation.adjustLocation(rect.getRect(), partPresentation.getRect());
		List usages = getUsageClients(portanchor);
		Iterator usageIt = usages.iterator();
		while(usageIt.hasNext()) {
			showInterfaceForUsage(portanchor, (IUsagePresentation)usageIt.next(), portPresentation);
		}
	}

	/**
	 * Keeps only the usage presentations among the port's clients; a port with no usages yields an
	 * empty list.
	 */
	private static List getUsageClients(IPortPresentation port) {
		List result = new ArrayList();
		Iterator it = port.getClients().iterator();
		while(it.hasNext()) {
			Object element = it.next();
			if (element instanceof IUsagePresentation) {
				result.add((IUsagePresentation)element);
			}
		}
		return result;
	}

	/**
	 * Keeps only the port presentations among the block's clients, which are the ports drawn on
	 * that block; none gives an empty list.
	 */
	private static List getPortClients(IBlockPresentation block) {
		List result = new ArrayList(0);
		Iterator it = block.getClients().iterator();
		while(it.hasNext()) {
			Object anchor = it.next();
			if (anchor instanceof IPortPresentation) {
				result.add(anchor);
			}
		}
		return result;
	}

	/**
	 * Creates a presentation for the anchor's port model inside the part at getPortLocation, runs
	 * the generic initializer on the first presentation the command made and returns it. For
	 * example, a part at (100, 50) starts the port at (86, 64).
	 */
	private static IPortPresentation createPortPresentation(
			IRectPresentation partPresentation, IPortPresentation portanchor, UDiagram diagram) {

		Set models = new HashSet();
				models.add(portanchor.getModel());
		CreateModelPresentationCommand command = newCreateModelCommand();
		command.setIsTransact(false);
		command.setModels(models);
		command.setDiagram(diagram);
		command.setLocation(getPortLocation(partPresentation));
		command.setContainer(partPresentation);
		command.execute();
		IPortPresentation portPresentation = (IPortPresentation) command.getPresentations().get(0);
		PresentationInitializer.initialize(portPresentation);
		return portPresentation;
	}
	
	/**
	 * Creates presentations for the given models inside a container, starting at the container's
	 * minimum x minus 14 and minimum y plus 14, so a container cornered at (100, 50) starts them
	 * at (86, 64). The set collapses duplicate models. When sync is true and something was
	 * created, the new constraint parameters are moved to match those already shown for the same
	 * constraint block.
	 */
	public static List createPresentations(
			IRectPresentation container, List models, UDiagram diagram, boolean sync) {
		Set modelset = new HashSet();

		modelset.addAll(models);
		CreateModelPresentationCommand command = newCreateModelCommand();
		command.setIsTransact(false);
		command.setModels(modelset);
		command.setDiagram(diagram);
		command.setLocation(new Pnt2d(container.getMinX()-14, container.getMinY()+14));
		command.setContainer(container);
		command.execute();
		List presentations = command.getPresentations();
		if (sync && (presentations != null) && (presentations.size() > 0)) {
			UClassifier cb = null;
			// A constraint block container is its own block. For a constraint property, the block
			// is the owner of the opposite end of the property's association end. Any other
			// container leaves cb null, and no syncing happens.
			if (container instanceof IConstraintBlockPresentation) {
				cb = (UClassifier) container.getModel();
			} else if (container instanceof IConstraintPropertyPresentation) {
				UAssociationEnd property = (UAssociationEnd)container.getModel();
				cb = property.getOppositeAssociationEnd().getOwner();
			}
			if (cb != null) {
				syncParameterLocations(presentations, container, cb, true);
			}
		}
		return presentations;
	}

	/**
	 * Looks for an existing layout of the constraint block's parameters and copies it onto the new
	 * presentations. With inherited true, constraint-block supertypes are handled first by
	 * recursion, so a parameter placed from a parent's layout can be moved again by the block's
	 * own layout. The source is a class type 1 presentation of the block other than the target
	 * container or, failing that, the first constraint property presentation found on the block's
	 * association ends.
	 */
	private static void syncParameterLocations(List newpresentations, IRectPresentation sumple, UClassifier cb, boolean inherited) {
		if (inherited) {
			List generalizations = cb.getGeneralizations();
			Iterator it = generalizations.iterator();
			while(it.hasNext()) {
				UGeneralization gen = (UGeneralization)it.next();
				if (SysMLUtil.isConstraintBlock(gen.getSupertype())) {
					syncParameterLocations(newpresentations, sumple, (UClassifier) gen.getSupertype(), inherited);
				}
			}
		}
		List presentations = cb.getPresentations();
		Iterator it=presentations.iterator();
		while(it.hasNext()) {
			Object anchor=it.next();
			if (
					(anchor instanceof IConstraintBlockPresentation) &&
					(((IConstraintBlockPresentation)anchor).getClassType() == 1))
			{
				// Skipping the target container keeps it from serving as the source of its own
				// parameter positions.
				if (!sumple.equals(anchor)) {
					IRectPresentation block = (IRectPresentation)anchor;
					Iterator presentationits = block.getClients().iterator();
					while(presentationits.hasNext()) {
						Object parameteranchor = presentationits.next();
						if (parameteranchor instanceof IConstraintParameterPresentation)	{
							moveParameterPresentation(newpresentations, 
													  (IConstraintParameterPresentation)parameteranchor, 
													  sumple, 
													  block);
						}
					}
					// Returns after the first usable frame, so the association-end search below
					// runs only when this block has no such frame.
					return;
				}
			}
		}
		// Fallback source: presentations of the block's association ends that are constraint
		// property presentations, whose attached parameters supply the positions.
		List blockassociationends = cb.getAssociationEnds();
		Iterator associationendit=blockassociationends.iterator();
		while(associationendit.hasNext()) {
			UAssociationEnd associationend = (UAssociationEnd)associationendit.next();
			List<IConstraintPropertyPresentation> properties=associationend.getPresentations();
			Iterator propertyit=properties.iterator();
			while(propertyit.hasNext()) {
				Object propertyanchor=propertyit.next();
				if (propertyanchor instanceof IConstraintPropertyPresentation) {
					IRectPresentation property = (IRectPresentation)propertyanchor;
					Iterator presentationits = property.getClients().iterator();
					while(presentationits.hasNext()) {
						Object parameteranchor = presentationits.next();
						if (parameteranchor instanceof IConstraintParameterPresentation)	{
							moveParameterPresentation(newpresentations, 
													  (IConstraintParameterPresentation)parameteranchor, 
													  sumple, 
													  property);
						}
					}
					return;
				}
			}
		}
	}	

	/**
	 * Finds the first new presentation whose model equals the existing parameter's model, gives it
	 * that parameter's location and lets adjustLocation shift it from the source rectangle to the
	 * target container's rectangle. A parameter with no match leaves every new presentation where
	 * it is.
	 */
	private static void moveParameterPresentation(List newpresentations,
			IRectPresentation parameter,IRectPresentation sumple,IRectPresentation block) {
		Iterator parameters = newpresentations.iterator();
		while(parameters.hasNext()) {
			IConstraintParameterPresentation newparameter = (IConstraintParameterPresentation)parameters.next();
			if (newparameter.getModel().equals(parameter.getModel())) {
				newparameter.setLocation(parameter.getLocation());
				newparameter.adjustLocation(
						block.getRect(), 
						sumple.getRect());
				return;
			}
		}
	}	
	
    /**
     * Every model presentation command in this class is created here, so all of them use the SysML
     * subclass.
     */
    private static CreateModelPresentationCommand newCreateModelCommand() {
        CreateModelPresentationCommand createPortCommand = new CreateSysMLModelPresentationCommand();
        return createPortCommand;
    }

	/**
	 * Shifts the part's location by -14 in x and +14 in y, the same offset createPresentations
	 * applies to a container's minimum corner.
	 */
	private static Pnt2d getPortLocation(IRectPresentation partPresentation) {
		Pnt2d p = partPresentation.getLocation();
		return new Pnt2d(p.x-14, p.y+14);
	}

	/**
	 * Places the interface so it sits relative to the new port as the usage's first server sits
	 * relative to the original port.
	 */
	private static void showInterfaceForUsage(IPortPresentation sourcePort, IUsagePresentation usage, IPortPresentation targetport) {
		Pnt2d location = computeMirroredLocation((IClassifierPresentation) usage.getServer(0), 
				sourcePort, targetport);
		showInterface(targetport, (UDependency)usage.getModel(), location);
	}
	
	/**
	 * Adds the classifier's offset from the source port to the target port's location. For
	 * example, source port (40, 20), classifier (50, 30) and target port (200, 100) give (210,
	 * 110), keeping the offset of (10, 10).
	 */
	private static Pnt2d computeMirroredLocation(IClassifierPresentation classifier, 
			IPortPresentation sourcePort, IPortPresentation targetPart) {
		double x = targetPart.getLocation().x  + classifier.getLocation().x-sourcePort.getLocation().x;
		double y = targetPart.getLocation().y  + classifier.getLocation().y-sourcePort.getLocation().y;
		return new Pnt2d(x, y);
	}

	/**
	 * Runs the interface command without its own transaction and without a dialog; the usage
	 * dependency's presentations are removed through the command before the anchor point is set
	 * and the command executes.
	 */
	private static void showInterface(IPortPresentation portPresentation, UDependency usageModel,
			Pnt2d location) {
		ShowSysmlInterfaceCommand command = new ShowSysmlInterfaceCommand();
		command.setUseTransaction(false);
		command.setDialogVisible(false);
		command.setPortPresentation(portPresentation);
		command.removeDependencyPresentations(usageModel);
		command.setAnchorPoint(location);
		command.execute();
	}

    /**
     * A null diagram leaves the presentation's diagram unset; the visibility defaults come from
     * SysMLUtil either way.
     */
    public static ConstraintParameterPresentation createConstraintParameterPresentation(UDiagram diagram) {
        ConstraintParameterPresentation parameter = new ConstraintParameterPresentation();
        if(diagram != null) {
            parameter.setDiagram(diagram);
        }
        SysMLUtil.setConstraintParameterVisibility(parameter);
        return parameter;
    }

    /**
     * Constraint property and value property presentations take all their compartment visibilities
     * from SysMLUtil rather than setting them here.
     */
    public static ConstraintPropertyPresentation createConstraintPropertyPresentation() {
        ConstraintPropertyPresentation propertyPresentation = new ConstraintPropertyPresentation();
        SysMLUtil.setConstraintPropertyVisibility(propertyPresentation);
        return propertyPresentation;
    	
    }

    public static ParametricDgmValuePropertyPresentation createValuePropertyPresentation() {
        ParametricDgmValuePropertyPresentation propertyPresentation =  new ParametricDgmValuePropertyPresentation();
        SysMLUtil.setValuePropertyVisibility(propertyPresentation);
        return propertyPresentation;
    }

    /**
     * Follows the same steps as createBlockEvent for a part. The click becomes the model location,
     * the depth is one below the diagram minimum, part visibility comes from SysMLUtil and Shift
     * sets the command's update flag. The container passes through asPartContainer, so one whose
     * class type is not 1 yields no container.
     */
    public static CommandEvent createPartEvent(MouseEvent e,
            DiagramView view, CoordinateConverter converter,
            IRectPresentation container) {
        CreatePartCommand command = new CreatePartCommand();
        IPartPresentation part = new PartPresentation();

        double x = converter.toModelX(e.getX());
        double y = converter.toModelY(e.getY());
        Pnt2d position = new Pnt2d(x, y);

        part.setLocation(position);        
        part.setDepth(PresentationUtil.getMinDepth(view.getDiagram()) - 1);
        SysMLUtil.setPartVisibility(part);
        command.setNewPresentation((IUPresentation) part);
        command.setContainerPresentation(asPartContainer(container));
        command.setDiagram(view.getDiagram());
        command.setUpdateFlag(e.isShiftDown());
        return new CommandEvent(e.getSource(), e.getID(), "CreatePart", command, e
                .getModifiers());
    }

	/**
	 * Passes the container through only when its class type is 1, as addBlockWithParts sets on
	 * frames, and gives null for any other class type. The container must be an
	 * IClassifierPresentation for the cast to succeed.
	 */
	private static IJomtPresentation asPartContainer(IRectPresentation container) {
		if ( ((IClassifierPresentation)container).getClassType() == 1) {
			return container;
		}
		return null;
	}
}
