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
	public Class a(UModelElement model) {
		model = c(model);

		if (SysMLUtil.isBlock(model)) {
			return BlockPane.class;
		}
		if (SysMLUtil.isInterfaceBlock(model)) {
			return InterfaceBlockPane.class;
		}
		if (SysMLUtil.isConstraintBlock(model)) {
			return ConstraintBlockPane.class;
		}
		if (SysMLUtil.isValueType(model)) {
			return ValueTypePane.class;
		}
		if (SysMLUtil.isUnit(model)) {
			return UnitPane.class;
		}
		if (SysMLUtil.isQuantityKind(model)) {
			return QuantityKindPane.class;
		}
		// Unit and quantity kind attributes show their owner's pane, not an attribute pane. If the
		// owner is neither a value type nor a unit, the superclass decides.
		if (SysMLUtil.isUnitAttribute(model)
				|| SysMLUtil.isQuantityKindAttribute(model)) {
			if (SysMLUtil.isValueType(((UAttribute) model).getOwner()))
				return ValueTypePane.class;
			if (SysMLUtil.isUnit(((UAttribute) model).getOwner()))
				return UnitPane.class;
			return super.a(model);
		}
		// Three separate port tests reach the same pane: the port is owned by a block, typed by a
		// block, or is a SysML port.
		if (model instanceof UPort
				&& SysMLUtil.isBlock(((UPort) model).getOwner())) {
			return SysmlPortPane.class;
		}
		if (model instanceof UPort
				&& SysMLUtil.isBlock(((UPort) model).getType())) {
			return SysmlPortPane.class;
		}
		if (model instanceof UPort && SysMLUtil.isSysMLPort((UPort) model)) {
			return SysmlPortPane.class;
		}
		
		
		if (model instanceof UAttribute) {
			UClassifier owner = ((UAttribute) model).getOwner();
			// Flow and parametric value properties are tested before the owner check, so they
			// never get the generic block attribute pane.
			if (SysMLUtil.isFlowProperty(model)) {
				return FlowPropertyPane.class;
			}
			if (SysMLUtil.isParametricDgmValueProperty(model)) {
				return ParametricValuePropertyPane.class;
			}
			if (SysMLUtil.isBlock(owner) || 
					SysMLUtil.isInterfaceBlock(owner) || 
					SysMLUtil.isValueType(owner)||
					SysMLUtil.isConstraintBlock(owner) 
					) {
				return BlockAttributePane.class;
			}
		} else if (model instanceof UAssociationEnd) {
			UClassifier owner = ((UAssociationEnd) model).getOwner();
			if (SysMLUtil.isBlock(owner) || SysMLUtil.isInterfaceBlock(owner)) {
				return BlockAssociationEndPane.class;
			}
			if (SysMLUtil.isConstraintBlock(owner)) {
				return ConstraintAssociationEndPane.class;
			}
		}
		return super.a(model);
	}

	@Override
	protected Class a(String lower_kind) {
		if ("BlockDefinition Diagram".equals(lower_kind)) {
			return BlockDefinitionDiagramPane.class;
		}
		if ("InternalBlock Diagram".equals(lower_kind)) {
			return InternalBlockDiagramPane.class;
		}
		if ("Parametric Diagram".equals(lower_kind)) {
			return ParametricDiagramPane.class;
		}
		return super.a(lower_kind);
	}

	@Override
	protected Class b(UModelElement model) {
		if (SysMLUtil.isItemFlow(model)) {
			return ItemFlowPane.class;
		}
		return super.b(model);
	}
}
