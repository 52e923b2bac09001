/*
 * Picks the property pane class for a model element, a diagram type or a relation, trying
 * SysML-specific classes before the inherited choice. getPaneClass tests the resolved element
 * against an ordered chain of checks and returns on the first match, so the order decides which
 * pane wins when several tests hold. Anything no check claims falls through to the superclass.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.ModelPaneManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlModelPaneManager extends ModelPaneManager {

	@Override
	public Class getPaneClass(UModelElement model) {
		// All later checks see the resolved element, not the one passed in.
		model = resolveModel(model);

		if (SysMLUtil.isBlock(model)) {
			return SysMLPropertyTabs.class;
		}
		if (SysMLUtil.isInterfaceBlock(model)) {
			return BlockPropertyTabs.class;
		}
		if (SysMLUtil.isConstraintBlock(model)) {
			return ConstraintBlockPropertyTabs.class;
		}
		if (SysMLUtil.isValueType(model)) {
			return ModelPropertiesPane.class;
		}
		if (SysMLUtil.isUnit(model)) {
			return SysMLPropertyView.class;
		}
		if (SysMLUtil.isQuantityKind(model)) {
			return ElementTabSet.class;
		}
		// Unit and quantity-kind attributes end here: when the owner is neither a value type nor a
		// unit, the attribute goes to the superclass without reaching the port or attribute checks
		// below.
		if (SysMLUtil.isUnitAttribute(model)
				|| SysMLUtil.isQuantityKindAttribute(model)) {
			if (SysMLUtil.isValueType(((UAttribute) model).getOwner()))
				return ModelPropertiesPane.class;
			if (SysMLUtil.isUnit(((UAttribute) model).getOwner()))
				return SysMLPropertyView.class;
			return super.getPaneClass(model);
		}
		// A port gets PortEditor when it is owned by a block, is typed by a block, or is a SysML
		// port.
		if (model instanceof UPort
				&& SysMLUtil.isBlock(((UPort) model).getOwner())) {
			return PortEditor.class;
		}
		if (model instanceof UPort
				&& SysMLUtil.isBlock(((UPort) model).getType())) {
			return PortEditor.class;
		}
		if (model instanceof UPort && SysMLUtil.isSysMLPort((UPort) model)) {
			return PortEditor.class;
		}
		
		
		// Flow properties and parametric value properties are tested before the owner, so they
		// keep their own panes even when a block owns them; other attributes whose owner matches
		// none of the four kinds fall through.
		if (model instanceof UAttribute) {
			UClassifier owner = ((UAttribute) model).getOwner();
			if (SysMLUtil.isFlowProperty(model)) {
				return FlowPropertyTabbedView.class;
			}
			if (SysMLUtil.isParametricDgmValueProperty(model)) {
				return PropertyViewTabs.class;
			}
			if (SysMLUtil.isBlock(owner) || 
					SysMLUtil.isInterfaceBlock(owner) || 
					SysMLUtil.isValueType(owner)||
					SysMLUtil.isConstraintBlock(owner) 
					) {
				return SysmlElementPropertyTabs.class;
			}
		} else if (model instanceof UAssociationEnd) {
			UClassifier owner = ((UAssociationEnd) model).getOwner();
			if (SysMLUtil.isBlock(owner) || SysMLUtil.isInterfaceBlock(owner)) {
				return BlockAssociationEndPane.class;
			}
			if (SysMLUtil.isConstraintBlock(owner)) {
				return SysmlElementPropertyTabs.class;
			}
		}
		return super.getPaneClass(model);
	}

	@Override
	protected Class getDiagramPaneClass(String lower_kind) {
		// Compared with exact diagram type strings, case included.
		if ("BlockDefinition Diagram".equals(lower_kind)) {
			return ClassDiagramTabs.class;
		}
		if ("InternalBlock Diagram".equals(lower_kind)) {
			return PartDiagramTabs.class;
		}
		if ("Parametric Diagram".equals(lower_kind)) {
			return SysmlDiagramTabSet.class;
		}
		return super.getDiagramPaneClass(lower_kind);
	}

	@Override
	protected Class getRelationPaneClass(UModelElement model) {
		if (SysMLUtil.isItemFlow(model)) {
			return ModelTabSet.class;
		}
		return super.getRelationPaneClass(model);
	}
}
