/*
 * Builds the right-click menus for SysML diagrams by overriding the popup hooks of the base
 * diagram popup mode. showPopupForPresentation handles block, constraint parameter and constraint
 * property shapes itself and otherwise defers to the superclass. The overridden create…Popup hooks
 * work the same way. Each picks a menu id from the diagram type string and the kind of model
 * element behind the shape, then creates the menu through diagramContext. It then copies the
 * presentation's current visibility and resize flags into the menu items' states. Any case that no
 * branch recognises falls through to the superclass, so ordinary UML elements keep the inherited
 * menus.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.viewElement.BlockViewElement;
import com.fenralia.astah.extension.sysml.viewElement.ConstraintBlockViewElement;
import com.fenralia.astah.extension.sysml.viewElement.InterfaceBlockView;
import com.fenralia.astah.extension.sysml.viewElement.UnitPresentationView;
import com.fenralia.astah.extension.sysml.viewElement.ValueTypeView;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;

import unnamed.ElementView;
import unnamed.PopupMenu;
import unnamed.PopupPositioner;

/**
 * 拡張の右クリック処理
 */
public class SysmlDiagramPopupMode extends DiagramPopupMode {

	/**
	 * A null elem skips all SysML handling. popup stays null, and the superclass builds the menu.
	 * A block shows the internal block diagram menu on an "InternalBlock Diagram" and the
	 * diagram-level menu on a "Parametric Diagram". On any other diagram type it leaves popup
	 * null, so the block also gets the superclass menu.
	 */
	@Override
	protected void showPopupForPresentation(MouseEvent me, ElementView elem) {

		// The click point is stored before any branch runs. This way it is set both for the SysML
		// menu and for the superclass fallback.
		PopupPositioner.getInstance().setLocation(new Point(me.getX(), me.getY()));
		PopupMenu popup = null;
		if (elem != null) {
			// The view's holder must be a PresentationHolder; any other holder type makes this
			// cast throw ClassCastException.
			IJomtPresentation p = (IJomtPresentation) ((PresentationHolder) elem.getHolder()).getPresentation();

			if (p instanceof IBlockPresentation) {
				// ダイアグラムタイプによるポップアップメニューの調整
				if ("InternalBlock Diagram".equals(p.getDiagram().getDiagramType())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.default2_popup_internalblockdgm");
				} else if ("Parametric Diagram".equals(p.getDiagram().getDiagramType())) {
					// Right-clicking a block shape on a parametric diagram gives the same menu as
					// the diagram background. createDiagramPopup then chooses between the
					// constraint-block and block variants from the diagram's namespace.
					popup = createDiagramPopup(p.getDiagram());
				}
			} else if (p instanceof IConstraintParameterPresentation) {
				popup = getConstraintParameterPopup((IConstraintParameterPresentation) p);
			} else if (p instanceof IConstraintPropertyPresentation) {
				popup = getConstraintPropertyPopup((IConstraintPropertyPresentation) p);
				// The constraint property's model is cast to UAssociationEnd, so this branch
				// requires the model to be an association end. The association-end items are
				// appended to the menu that was just built.
				addAssociationEndPopupItems((UAssociationEnd) p.getModel(), popup);
			}

			if (popup != null && p != null) {
				addInstructTreeMenu(popup, p);
			}
		}
		if (popup != null) {
			// The observable menu is built from the diagram itself, not from the clicked element.
			// It is added after the element-specific and instruct-tree items.
			addObservableMenu((IExObservable) diagramContext.getDiagram(), popup);
			diagramContext.showMenu(popup, me);
			// showMenu receives the popup before showAt displays it at the event coordinates,
			// relative to the component that fired the event.
			popup.showAt(me.getComponent(), me.getX(), me.getY());
		} else {
			super.showPopupForPresentation(me, elem);
		}
	}

	/**
	 * A one-line delegate to diagramContext.addEndMenu; only the constraint property branch uses
	 * it.
	 */
	private void addAssociationEndPopupItems(UAssociationEnd assEnd, PopupMenu pm) {
		diagramContext.addEndMenu(assEnd, pm);
	}

	@Override
	protected PopupMenu createDiagramPopup(UDiagram currentDiagram) {
		PopupMenu dp = null;
		String diagramType = currentDiagram.getDiagramType();
		if ("BlockDefinition Diagram".equals(diagramType)) {
			dp = diagramContext.createMenu("diagramview.popupmenu.default2_popup");
		} else if ("Parametric Diagram".equals(diagramType)) {
			if (SysMLUtil.isConstraintBlock(currentDiagram.getNamespace())) {
				dp = diagramContext.createMenu("diagramview.popupmenu.default2_popup_parametricdgm");
			} else {
				dp = diagramContext.createMenu("diagramview.popupmenu.default2_popup_parametricdgm_for_block");
			}
		} else if ("InternalBlock Diagram".equals(diagramType)) {
			dp = diagramContext.createMenu("diagramview.popupmenu.default2_popup_internalblockdgm");
		} else {
			dp = super.createDiagramPopup(currentDiagram);
		}
		return dp;
	}

	@Override
	protected PopupMenu createClassifierPopup(IJomtPresentation presentation) {
		UDiagram d = diagramContext.getDiagram();
		String diagramType = d.getDiagramType();
		if (diagramType.equals("BlockDefinition Diagram") || diagramType.equals("Requirement Diagram")
				|| diagramType.equals("UseCase Diagram")) {
			PopupMenu popup = null;
			if (presentation instanceof IBlockPresentation) {
				IBlockPresentation blockPresentation = (IBlockPresentation) presentation;
				if (SysMLUtil.isBlock(presentation.getModel())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.block_popup");
					addBlockPopupItems(popup, blockPresentation);
					addClassifierMenu((UClassifier) blockPresentation.getModel(), popup);
				} else if (SysMLUtil.isInterfaceBlock(presentation.getModel())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.interfaceblock_popup");
					addInterfaceBlockPopupItems(popup, (IInterfaceBlockPresentation) blockPresentation);
					addClassifierMenu((UClassifier) blockPresentation.getModel(), popup);
				} else if (SysMLUtil.isConstraintBlock(presentation.getModel())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.constraint_block_popup");
					addConstraintBlockPopupItems(popup, blockPresentation);
					addClassifierMenu((UClassifier) blockPresentation.getModel(), popup);
				} else if (SysMLUtil.isValueType(presentation.getModel())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.valuetype_popup");
					addValueTypePopupItems(popup, blockPresentation);
					addClassifierMenu((UClassifier) blockPresentation.getModel(), popup);
				} else if (SysMLUtil.isUnit(presentation.getModel())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.unit_popup");
					addUnitPopupItems(popup, blockPresentation);
				} else if (SysMLUtil.isQuantityKind(presentation.getModel())) {
					popup = diagramContext.createMenu("diagramview.popupmenu.quantitykind_popup");
					addQuantityKindPopupItems(popup, blockPresentation);
				}
				// These two calls run for every block kind after its kind-specific items, so
				// part/port items and view-contributed items always come last.
				setPartPortItems(popup, (IClassifierPresentation) blockPresentation);
				diagramView.addMenuItemsForPresentation(blockPresentation, popup);

				return popup;
			}
		}
		return super.createClassifierPopup(presentation);
	}

	/**
	 * Block menus get both the open-IBD and open-parametric items, followed by check states that
	 * mirror the presentation. The "ModIcon%alwaysChange" state is true only when
	 * getNotationType() returns exactly 1. Blocks are the only kind here that set all six
	 * compartment toggles: constraints, operations, flows, parts, references and values.
	 */
	private void addBlockPopupItems(PopupMenu popup, IBlockPresentation blockPresentation) {
		addInternalBlockDiagramItem(popup, blockPresentation);
		addParametricDiagramItem(popup, blockPresentation);

		setMenuItemState(popup, "ChangeAutoResizeMode", blockPresentation
				.getAutoResize());
		setMenuItemState(popup,
				"SetVisibilityVisible", blockPresentation.getVisibilityKindVisibility());
		setMenuItemState(popup,
				"ModIcon%alwaysChange", blockPresentation.getNotationType() == 1);

		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetConstraintsVisible",
				ContainmentUtil.isConstraintsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetOperationsVisible",
				ContainmentUtil.isOperationsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetFlowsVisible",
				ContainmentUtil.isFlowsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetPartsVisible",
				ContainmentUtil.isPartsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetReferencesVisible",
				ContainmentUtil.isReferencesVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetValuesVisible",
				ContainmentUtil.isValuesVisible(blockPresentation));

		setAttributeItems(popup, (IClassifierPresentation) blockPresentation);
		setOperationItems(popup, (IClassifierPresentation) blockPresentation);
	}

	/**
	 * Follows the block menu without the parametric item and without the parts and values
	 * compartment toggles. Attribute and operation items are still added.
	 */
	private void addInterfaceBlockPopupItems(PopupMenu popup,
			IInterfaceBlockPresentation blockPresentation) {
		addInternalBlockDiagramItem(popup, blockPresentation);

		setMenuItemState(popup, "ChangeAutoResizeMode", blockPresentation
				.getAutoResize());
		setMenuItemState(popup,
				"SetVisibilityVisible", blockPresentation.getVisibilityKindVisibility());
		setMenuItemState(popup,
				"ModIcon%alwaysChange", blockPresentation.getNotationType() == 1);

		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetConstraintsVisible",
				ContainmentUtil.isConstraintsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetOperationsVisible",
				ContainmentUtil.isOperationsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetFlowsVisible",
				ContainmentUtil.isFlowsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetReferencesVisible",
				ContainmentUtil.isReferencesVisible(blockPresentation));

		setAttributeItems(popup, (IClassifierPresentation) blockPresentation);
		setOperationItems(popup, (IClassifierPresentation) blockPresentation);
	}

	/**
	 * Constraint blocks get the parametric item but no internal block item. Only the constraints
	 * and values compartment toggles are set, and attribute items are added without operation
	 * items.
	 */
	private void addConstraintBlockPopupItems(PopupMenu popup,
			IBlockPresentation blockPresentation) {
		addParametricDiagramItem(popup, blockPresentation);

		setMenuItemState(popup, "ChangeAutoResizeMode", blockPresentation
				.getAutoResize());
		setMenuItemState(popup,
				"SetVisibilityVisible", blockPresentation.getVisibilityKindVisibility());
		setMenuItemState(popup,
				"ModIcon%alwaysChange", blockPresentation.getNotationType() == 1);

		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetConstraintsVisible",
				ContainmentUtil.isConstraintsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetValuesVisible",
				ContainmentUtil.isValuesVisible(blockPresentation));

		setAttributeItems(popup, (IClassifierPresentation) blockPresentation);
	}

	/**
	 * The open-IBD item's state follows whether the block's model already has an internal block
	 * diagram, as reported by SysMLUtil.
	 */
	private void addInternalBlockDiagramItem(PopupMenu popup, IBlockPresentation blockPresentation) {
		setMenuItemStateAlt(
				popup,
				"com.fenralia.astah.extension.sysml.control.OpenInternalBlockDiagram",
				SysMLUtil.hasInternalBlockDiagram(blockPresentation.getModel()));
	}

	/**
	 * Same pattern as the internal block item, keyed on whether the model already has a parametric
	 * diagram.
	 */
	private void addParametricDiagramItem(PopupMenu popup,
			IBlockPresentation blockPresentation) {
		setMenuItemStateAlt(
				popup,
				"com.fenralia.astah.extension.sysml.control.OpenParametricDiagram",
				SysMLUtil.hasParametricDiagram(blockPresentation.getModel()));
	}

	/**
	 * Value types get no diagram items. Their compartment toggles are operations, properties and
	 * value type, plus the usual resize, visibility and notation states, followed by attribute and
	 * operation items.
	 */
	private void addValueTypePopupItems(PopupMenu popup, IBlockPresentation blockPresentation) {
		setMenuItemState(popup, "ChangeAutoResizeMode", blockPresentation
				.getAutoResize());
		setMenuItemState(popup,
				"SetVisibilityVisible", blockPresentation.getVisibilityKindVisibility());
		setMenuItemState(popup,
				"ModIcon%alwaysChange", blockPresentation.getNotationType() == 1);

		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetOperationsVisible",
				ContainmentUtil.isOperationsVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetPropertiesVisible",
				ContainmentUtil.isPropertiesVisible(blockPresentation));
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetValueTypeVisible",
				ContainmentUtil.isValueTypeVisible(blockPresentation));
		setAttributeItems(popup, (IClassifierPresentation) blockPresentation);
		setOperationItems(popup, (IClassifierPresentation) blockPresentation);
	}

	/**
	 * Units and quantity kinds build identical menus. Both use the operation stereotype and
	 * operation constraint visibility flags in place of compartment toggles. Neither adds
	 * attribute or operation items.
	 */
	private void addUnitPopupItems(PopupMenu popup, IBlockPresentation presentation) {
		setMenuItemState(popup,
				"ChangeAutoResizeMode", presentation.getAutoResize());
		setMenuItemState(popup,
				"SetVisibilityVisible", presentation.getVisibilityKindVisibility());
		setMenuItemState(popup,
				"SetOperationStereotypeVisibility",
				presentation.getOperationStereotypeVisibility());
		setMenuItemState(popup,
				"SetOperationConstraintVisibility",
				presentation.getOperationConstraintVisibility());
		setMenuItemState(popup,
				"ModIcon%alwaysChange", presentation.getNotationType() == 1);
	}

	private void addQuantityKindPopupItems(PopupMenu popup, IBlockPresentation presentation) {
		setMenuItemState(popup,
				"ChangeAutoResizeMode", presentation.getAutoResize());
		setMenuItemState(popup,
				"SetVisibilityVisible", presentation.getVisibilityKindVisibility());
		setMenuItemState(popup,
				"SetOperationStereotypeVisibility",
				presentation.getOperationStereotypeVisibility());
		setMenuItemState(popup,
				"SetOperationConstraintVisibility",
				presentation.getOperationConstraintVisibility());
		setMenuItemState(popup,
				"ModIcon%alwaysChange", presentation.getNotationType() == 1);
	}

	@Override
	protected PopupMenu createPortPopup(IPortPresentation portPresentation) {
		UModelElement ue = portPresentation.getModel();
		if (!(ue instanceof UPort) || !SysMLUtil.isSysMLPort((UPort) ue)) { return super.createPortPopup(portPresentation); }
		PopupMenu popup = diagramContext.createMenu("diagramview.popupmenu.sysml_port_popup");

		setMenuItemState(popup, "SetNameVisibleForPort",
				portPresentation.getNameVisibility());
		setMenuItemState(popup, "SetTypeVisibleForPort",
				portPresentation.getTypeVisibility());
		setMenuItemState(popup, "SetMultiplicityVisibleForPort",
				portPresentation.getMultiplicityVisibility());
		setMenuItemState(popup, "SetStereotypeVisible",
				portPresentation.getStereotypeVisibility());
		addObservableMenu((IExObservable) portPresentation.getModel(), popup);
		return popup;
	}

	@Override
	protected PopupMenu createPartPopup(IPartPresentation partPresentation) {
		if (diagramContext.getDiagram().getDiagramType().equals("InternalBlock Diagram")) {
			return getInternalBlockPartPopup(partPresentation);
		} else if (diagramContext.getDiagram().getDiagramType().equals("Parametric Diagram")) {
			return getParametricValuePropertyPopup(partPresentation);
		} else {
			return super.createPartPopup(partPresentation);
		}
	}

	/**
	 * パラメトリック図上の値プロパティ用のポップアップメニューを作る。
	 * 値プロパティでなければ標準の処理をする。
	 */
	private PopupMenu getParametricValuePropertyPopup(IPartPresentation partPresentation) {
		// The ParametricDgmValuePropertyPresentation check matters because a model that passes
		// isParametricDgmValueProperty may sit on another presentation class. The initial-value
		// toggle is set only when the presentation is that class. View-contributed items are added
		// before the visibility states are set.
		if (!SysMLUtil.isParametricDgmValueProperty(partPresentation.getModel())) {
			return super.createPartPopup(partPresentation);
		} else {
			PopupMenu popup = diagramContext.createMenu("diagramview.popupmenu.parametric_dgm_value_property_popup");
			diagramView.addMenuItemsForPresentation(partPresentation, popup);

			setMenuItemState(popup,
					"SetNameVisibleForPart",
					partPresentation.getNameVisibility());
			setMenuItemState(popup,
					"SetTypeVisibleForPart",
					partPresentation.getTypeVisibility());
			if (partPresentation instanceof ParametricDgmValuePropertyPresentation) {
				setMenuItemState(
						popup,
						"com.fenralia.astah.extension.sysml.control.SetSysMLValuePropertyInitialValueVisibility",
						((ParametricDgmValuePropertyPresentation) partPresentation).getInitialValueVisibility());
			}
			setMenuItemState(popup, "ChangeAutoResizeMode",
					partPresentation.getAutoResize());
			return popup;
		}
	}

	/**
	 * There are three fallbacks before the SysML part menu is built. A model that is not an
	 * association end goes to the superclass, as does an end whose type is neither a block nor an
	 * interface block. An end with an undefined type gets the superclass menu plus the
	 * port-presentation item. Only a defined block or interface block type reaches
	 * block_part_popup.
	 */
	protected PopupMenu getInternalBlockPartPopup(IPartPresentation partPresentation) {
		if (!(partPresentation.getModel() instanceof UAssociationEnd)) {
			return super.createPartPopup(partPresentation);
		}
		UAssociationEnd assEnd = (UAssociationEnd) partPresentation.getModel();
		if (!SysMLUtil.isBlock(assEnd.getType()) && !SysMLUtil.isInterfaceBlock(assEnd.getType())) {
			return super.createPartPopup(partPresentation);
		}

		// A SimpleAssociationEnd wrapper is created with a null first argument only to ask whether
		// the end's type is undefined.
		if (new SimpleAssociationEnd(null, assEnd).isTypeUndefined()) {
			PopupMenu popup = super.createPartPopup(partPresentation);
			// The type is undefined on this path, so isTypeDefinedWithPorts returns false and the
			// item is given false.
			setMenuItemStateAlt(popup, "com.fenralia.astah.extension.sysml.control.ShowSysmlPortPresentation",
					isTypeDefinedWithPorts(assEnd));
			return popup;
		}

		PopupMenu popup = diagramContext.createMenu("diagramview.popupmenu.block_part_popup");

		// The create and open items receive opposite values. For example, if the part's type
		// already has an IBD, hasInternalBlock is true, so create gets false and open gets true;
		// without one, the states swap.
		boolean hasInternalBlock = SysMLUtil.hasInternalBlockDiagram(assEnd.getType());
		// 内部ブロックダイアグラムが実装済みであれば、
		// メニューの使用可能/使用不可状態を変更する
		setMenuItemStateAlt(
				popup,
				"com.fenralia.astah.extension.sysml.control.CreateInternalBlockDiagram",
				!hasInternalBlock);
		setMenuItemStateAlt(
				popup,
				"com.fenralia.astah.extension.sysml.control.OpenInternalBlockDiagram",
				hasInternalBlock);

		setMenuItemState(popup,
				"SetNameVisibleForPart", partPresentation.getNameVisibility());
		setMenuItemState(popup,
				"SetTypeVisibleForPart", partPresentation.getTypeVisibility());
		setMenuItemState(popup,
				"ChangeAutoResizeMode", partPresentation.getAutoResize());
		setMenuItemStateAlt(popup, "com.fenralia.astah.extension.sysml.control.ShowSysmlPortPresentation",
				isTypeDefinedWithPorts(assEnd));
		diagramView.addMenuItemsForPresentation(partPresentation, popup);
		return popup;
	}

	/**
	 * Returns true only when the property's type is defined and owns at least one port. For
	 * example, a defined type with 2 owned ports gives true, and a defined type with 0 ports gives
	 * false. The property's type is dereferenced before the undefined test, so it must be non-null
	 * when this is called.
	 */
	private boolean isTypeDefinedWithPorts(UProperty prop) {
		List ports = prop.getType().getOwnedPorts();
		if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(prop)).isTypeUndefined() || ports.size() == 0) { return false; }
		return true;
	}

	@Override
	protected String getPartPopupId(IPartPresentation partPresentation) {
		return "diagramview.popupmenu.part_popup";
	}

	/**
	 * Sets three check states (name, type and multiplicity) from the constraint parameter
	 * presentation, with no other items.
	 */
	private PopupMenu getConstraintParameterPopup(IConstraintParameterPresentation presentation) {
		PopupMenu popup = diagramContext
				.createMenu("diagramview.popupmenu.constraintparameter_popup");
		setMenuItemState(
				popup,
				"com.fenralia.astah.extension.sysml.control.SetNameVisibleForConstraintParameter",
				presentation.getNameVisibility());
		setMenuItemState(
				popup,
				"com.fenralia.astah.extension.sysml.control.SetTypeVisibleForConstraintParameter",
				presentation.getTypeVisibility());
		setMenuItemState(
				popup,
				"com.fenralia.astah.extension.sysml.control.SetMultiplicityVisibleForConstraintParameter",
				presentation.getMultiplicityVisibility());
		return popup;
	}

	/**
	 * The model must be a UAssociationEnd; the cast throws otherwise. Create and open parametric
	 * items get opposite states, keyed on whether the end's type already has a parametric diagram.
	 * View-contributed items are added before the visibility toggles.
	 */
	protected PopupMenu getConstraintPropertyPopup(IConstraintPropertyPresentation prop) {
		PopupMenu popup = null;
		popup = diagramContext
				.createMenu("diagramview.popupmenu.constraintproperty_popup");

		UAssociationEnd assEnd = (UAssociationEnd) prop.getModel();
		boolean hasParametric = SysMLUtil.hasParametricDiagram(assEnd.getType());

		// メニューの使用可能/使用不可状態を変更する
		setMenuItemStateAlt(
				popup,
				"com.fenralia.astah.extension.sysml.control.CreateParametricDiagram",
				!hasParametric);
		setMenuItemStateAlt(
				popup,
				"com.fenralia.astah.extension.sysml.control.OpenParametricDiagram",
				hasParametric);

		diagramView.addMenuItemsForPresentation(prop, popup);
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetNameVisibleForConstraintProperty",
				prop.getNameVisibility());
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetTypeVisibleForConstraintProperty",
				prop.getTypeVisibility());
		setMenuItemState(popup,
				"com.fenralia.astah.extension.sysml.control.SetConstraintsVisibleForConstraintProperty",
				prop.getConstraintsVisibility());
		setMenuItemState(popup,
				"ChangeAutoResizeMode",
				prop.getAutoResize());
		return popup;
	}

	@Override
	protected PopupMenu createSelectionPopup(MouseEvent me, List elemList) {
		boolean isBlock = containsClass(elemList, BlockViewElement.class);
		boolean isInterfaceBlock = containsClass(elemList, InterfaceBlockView.class);
		boolean isConstraintBlock = containsClass(elemList, ConstraintBlockViewElement.class);
		boolean isValueType = containsClass(elemList, ValueTypeView.class);
		boolean isUnit = containsClass(elemList, UnitPresentationView.class);
		boolean isQuantityKind = allPlainLines(elemList);
		boolean isPort = allPolyLines(elemList);
		// For example, a selection holding a block and a quantity kind clears isBlock. On a block
		// definition diagram the !isQuantityKind test then fails anyway, so menu stays null and
		// the superclass menu is used.
		if (isQuantityKind && isBlock) {
			isBlock = false;
		}
		// A value type mixed with any block kind clears all four flags. For example, a block plus
		// a value type leaves no plural block-kind menu to choose.
		if (isValueType && (isBlock || isInterfaceBlock || isConstraintBlock)) {
			isValueType = isBlock = isInterfaceBlock = isConstraintBlock = false;
		}
		// The same reset applies when a constraint block is mixed with any other block kind,
		// including a value type.
		if (isConstraintBlock && (isBlock || isInterfaceBlock || isValueType)) {
			isValueType = isBlock = isInterfaceBlock = isConstraintBlock = false;
		}

		PopupMenu menu = null;

		// 読み取り専用の場合は標準処理へ
		if (diagramContext.getDiagram().isReadOnly()) { return super.createSelectionPopup(me, elemList); }

		if (SysMLUtil.isBlockDefinitionDiagram(diagramContext.getDiagram())) {
			if (!isQuantityKind && !isUnit) {
				if (isValueType) {
					menu = diagramContext
							.createMenu("diagramview.popupmenu.plural_valuetype_select_popup");
					addPresentationItems(elemList, menu);
				} else if (isInterfaceBlock) {
					menu = diagramContext
							.createMenu("diagramview.popupmenu.plural_interfaceblock_select_popup");
					addPresentationItems(elemList, menu);
				} else if (isBlock) {
					menu = diagramContext
							.createMenu("diagramview.popupmenu.plural_block_select_popup");
					addPresentationItems(elemList, menu);
				} else if (isConstraintBlock) {
					menu = diagramContext
							.createMenu("diagramview.popupmenu.plural_constraint_block_select_popup");
					addPresentationItems(elemList, menu);
				} else if (isPort) {
					menu = diagramContext
							.createMenu("diagramview.popupmenu.plural_sysml_port_popup");
					addPresentationItems(elemList, menu);
				}
			}
		} else if (SysMLUtil.isInternalBlockDiagram(diagramContext.getDiagram())
				&& isPort) {
			menu = diagramContext.createMenu("diagramview.popupmenu.plural_sysml_port_popup");
			addPresentationItems(elemList, menu);
		}

		if (menu == null) {
			menu = super.createSelectionPopup(me, elemList);
		}
		return menu;
	}

	// 選択要素に数量種別の表示が一つでも含まれるかどうか
	private boolean allPlainLines(List elemList) {
		// Entries that are not ElementView are skipped. The child view of each entry is tested,
		// not the entry itself. An empty list returns false.
		for (int i = 0; i < elemList.size(); i++) {
			if (elemList.get(i) instanceof ElementView) {
				if (isQuantityKindPresentation(((ElementView) elemList.get(i)).getChildView())) { return true; }
			}
		}
		return false;
	}

	private boolean isQuantityKindPresentation(ElementView view) {
		// Looks at the holder's element, not its presentation. A holder that is not a
		// PresentationHolder counts as not a quantity kind.
		if (view.getHolder() instanceof PresentationHolder) {
			return SysMLUtil.isQuantityKind(((PresentationHolder) view.getHolder()).getElement());
		}
		return false;
	}

	// 選択要素にポートの表示が一つでも含まれるかどうか
	private boolean allPolyLines(List elemList) {
		// Stops at the first entry whose child view holds a port. Non-ElementView entries are
		// skipped, and an empty list gives false.
		for (int i = 0; i < elemList.size(); i++) {
			if (elemList.get(i) instanceof ElementView) {
				if (isPortPresentation(((ElementView) elemList.get(i)).getChildView())) { return true; }
			}
		}
		return false;
	}

	private boolean isPortPresentation(ElementView view) {
		if (view.getHolder() instanceof PresentationHolder) {
			// Any UPort counts here, not only those SysMLUtil accepts as SysML ports.
			return (((PresentationHolder) view.getHolder()).getElement()) instanceof UPort;
		}
		return false;
	}

	@Override
	protected void addTypeTreeItems(UModelElement type, JMenuItem parent) {
		if (type != null && parent != null
				&& SysMLUtil.isParametricDgmValueProperty(type)) {
			UAttribute supplierValueProperty = SysMLUtil
					.getSupplierValueProperty((UAttribute) type);
			if (supplierValueProperty != null) {
				super.addTypeTreeItems(supplierValueProperty, parent);
				return;
			}
			// Existing children are removed first, so the single none item is the only entry when
			// no supplier value property exists.
			parent.removeAll();
			parent.add(createNoneItem());
		} else {
			super.addTypeTreeItems(type, parent);
		}
	}

	@Override
	protected boolean isAssociationAttribute(UFeature att) {
		if (SysMLUtil.isUnitAttribute(att) && ClassifierTypes.isTypeUndefined((UAttribute) att)) {
			return false;
		} else if (SysMLUtil.isQuantityKindAttribute(att)
				&& ClassifierTypes.isTypeUndefined((UAttribute) att)) { return false; }
		return super.isAssociationAttribute(att);
	}

}
