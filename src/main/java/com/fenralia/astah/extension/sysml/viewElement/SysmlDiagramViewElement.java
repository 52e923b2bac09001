/*
 * Chooses which view class draws each presentation on a SysML-aware diagram, falling back to
 * DiagramViewElement's factories for anything not handled here. createViewElement dispatches by
 * presentation interface, checking block first, then constraint parameter, then constraint
 * property. The port, part and connector factories override the base ones and pick a SysML view
 * only when both the model kind and the diagram kind match.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.ConnectorViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlDiagramViewElement extends DiagramViewElement {

    protected DefaultStyles createBlockViewElement(IBlockPresentation blockPres) {
        DefaultStyles viewElement = null;
        // Diagram kind is checked before model kind: on an internal block or parametric diagram,
        // every block gets BlockView or BlockView2 whatever its model is.
        if (SysMLUtil.isInternalBlockDiagram(blockPres.getDiagram())) {
            viewElement = new BlockView(blockPres);
        } else if (SysMLUtil.isParametricDiagram(blockPres.getDiagram())) {
            viewElement = new BlockView2(blockPres);
        } else {
            // The model tests run in order and the first match wins; a plain block on a composite
            // structure diagram becomes a RectangleViewElement, and anything else becomes a
            // BlockViewElement.
            if (SysMLUtil.isValueType(blockPres.getModel())) {
                viewElement = new ValueTypeView(blockPres);
            } else if (SysMLUtil.isUnit(blockPres.getModel())) {
                viewElement = new UnitPresentationView(blockPres);
            } else if (SysMLUtil.isQuantityKind(blockPres.getModel())) {
                viewElement = new BlockDropDownView(blockPres);
            } else if (SysMLUtil.isConstraintBlock(blockPres.getModel())) {
                viewElement = new ConstraintBlockViewElement((IConstraintBlockPresentation) blockPres);
            } else if (SysMLUtil.isInterfaceBlock(blockPres.getModel())) {
                viewElement = new InterfaceBlockView((IInterfaceBlockPresentation) blockPres);
            } else if ("CompositeStructure Diagram".equals(blockPres.getDiagram().getDiagramType())) {
                viewElement = new JP.co.obnevio.caddies.jomt.jviewElement.RectangleViewElement(blockPres);
            } else {
                viewElement = new BlockViewElement(blockPres);
            }
            // Only views built in this branch get the editable flag, mask 128 and initialize();
            // the two diagram-specific views are returned as constructed.
            viewElement.setEditable(enabled && editing);
            viewElement.setMask(128);
            viewElement.setEditable(true);
            viewElement.initialize();
        }
        return viewElement;
    }

    @Override
    protected DefaultStyles createConnectorViewElement(IConnectorPresentation conPres) {
        // Both conditions must hold; an item flow on a diagram where it is not allowed is drawn as
        // a plain ConnectorViewElement connector.
        if (SysMLUtil.isItemFlow(conPres.getModel()) && SysMLUtil.isItemFlowAllowed(diagram)) {
            return new ItemFlowConnectorView(conPres);
        }
        return new ConnectorViewElement(conPres);
    }

    @Override
    public DefaultStyles createViewElement(IUPresentation pres) {
        // Block presentations are tested first, so a presentation implementing more than one of
        // these interfaces is drawn as a block.
        if (pres instanceof IBlockPresentation) {
            return createBlockViewElement((IBlockPresentation) pres);
        } else if (pres instanceof IConstraintParameterPresentation) {
            return createConstraintParameterViewElement((IConstraintParameterPresentation) pres);
        } else if (pres instanceof IConstraintPropertyPresentation) {
            return createConstraintPropertyViewElement((IConstraintPropertyPresentation) pres);
        } else {
            return super.createViewElement(pres);
        }
    }

    /**
     * Gets the same first two setup calls as blocks, but not setEditable(true) or initialize().
     */
    protected DefaultStyles createConstraintParameterViewElement(IConstraintParameterPresentation pres) {
        DefaultStyles viewElement = null;
        viewElement = new ConstraintParameterViewElement(pres);
        viewElement.setEditable(enabled && editing);
        viewElement.setMask(128);
        return viewElement;
    }

    protected DefaultStyles createConstraintPropertyViewElement(IConstraintPropertyPresentation pres) {
        DefaultStyles viewElement = null;
        viewElement = new ConstraintPropertyView(pres);
        viewElement.setEditable(enabled && editing);
        viewElement.setMask(128);
        return viewElement;
    }

    @Override
    protected DefaultStyles createPortViewElement(IPortPresentation pres) {
        // The cast requires each port presentation's model to be a UPort; only SysML ports on
        // internal block, block definition or requirement diagrams get PortFlowView.
        if (SysMLUtil.isSysMLPort((UPort)pres.getModel()) && 
        		(SysMLUtil.isInternalBlockDiagram(diagram) 
        				|| SysMLUtil.isBlockDefinitionDiagram(diagram)
        				|| JomtUtilities.isRequirementDiagram(diagram))) {
            return new PortFlowView(pres);
        }
        return super.createPortViewElement(pres);
    }

    @Override
    protected DefaultStyles createPartViewElement(IPartPresentation pres) {
        // On an internal block diagram every part uses PartView; on a parametric diagram only
        // value properties become BindingConnectorView, and all other parts fall to the base
        // factory.
        if (SysMLUtil.isInternalBlockDiagram(pres.getDiagram())) {
            return new PartView(pres);
        } else if (SysMLUtil.isParametricDiagram(pres.getDiagram()) && SysMLUtil
                .isParametricDgmValueProperty(pres.getModel())) {
            return new BindingConnectorView(pres);
        } else {
            return super.createPartViewElement(pres);
        }
    }

}
