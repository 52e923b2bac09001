/*
 * Adapts the base step that adds presentations related to a classifier so that it fits SysML
 * diagrams. The set of relatable models is widened to constraint parameters and narrowed for
 * association ends that carry an item flow dependency. On internal block diagrams a block
 * presentation is never used as a label, linkable or relatable presentation. On block definition
 * diagrams createConnectorPresentation does nothing, and item flow connectors get no presentation
 * there. On other diagrams item flow connectors get their own presentation class.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.List;

/**
 * <p>
 * 名称：プレゼンテーションを追加する際に、クラス関連のものを追加する処理
 * </p>
 * 
 * <p>
 * 機能：SysML用に、プレゼンテーションを追加する
 * </p>
 * 
 */
public class SysmlAddRelatedPsForClassifierMethod extends
		AddRelatedPsForClassifierMethod {
	
	/**
	 * <p>名称：コンストラクタ</p>
	 * 
	 * <p>機能：SysML用のコンストラクタ</p>
	 *
	 * @param diagram
	 * @param classifier
	 * @param diagramPresentation
	 */
	public SysmlAddRelatedPsForClassifierMethod(UDiagram diagram,
			UModelElement classifier, IUPresentation diagramPresentation) {

		super(diagram, classifier, diagramPresentation);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod#isRelatableClassifier()
	 */
	protected boolean isRelatableClassifier() {

		// Accepts classifiers, packages, ports and constraint parameters; an association end
		// qualifies only when it has no dependency carrying an item flow.
		return (model instanceof UClassifier 
				|| model instanceof UPackage
				|| (model instanceof UAssociationEnd && !SysMLUtil.hasItemFlowDependecy(model)) 
				|| model instanceof UPort 
				|| SysMLUtil.isConstraintParameter(model));
	}

	/**
	 * ItemFlowの場合ItemFlowPresentationを表示する. 
	 */
	protected ConnectorPresentation newConnectorPresentation(UConnector connector) {

		// An item flow connector gets an ItemFlowPresentation instead of the base presentation. On
		// a block definition diagram null is returned instead, meaning no presentation is made.
		if (SysMLUtil.isItemFlow(connector)) { 
			if ("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
				// BlockDefinitionDiagramは表示しない
				return null;

			}
			return new ItemFlowPresentation();
		}
		return super.newConnectorPresentation(connector);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod#isLabelPresentation(JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation)
	 */
	protected boolean isLabelPresentation(IUPresentation diagramPresentation) {

		// Block presentations on an internal block diagram are excluded here. The same test
		// appears in isLinkablePresentation and isRelatablePresentation, so such a block
		// presentation plays none of these three roles.
		if (SysMLUtil.isInternalBlockDiagram(diagram)
				&& diagramPresentation instanceof IBlockPresentation) {
			return false;
		}
		return super.isLabelPresentation(diagramPresentation);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod#isLinkablePresentation(JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation)
	 */
	protected boolean isLinkablePresentation(IUPresentation diagramPresentation) {

		// Same internal block diagram exclusion as isLabelPresentation, applied to linking.
		if (SysMLUtil.isInternalBlockDiagram(diagram)
				&& diagramPresentation instanceof IBlockPresentation) {
			return false;
		}
		return super.isLinkablePresentation(diagramPresentation);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod#isRelatablePresentation(JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation)
	 */
	protected boolean isRelatablePresentation(IUPresentation diagramPresentation) {

		// Same exclusion again, applied to relating.
		if (SysMLUtil.isInternalBlockDiagram(diagram)
				&& diagramPresentation instanceof IBlockPresentation) {
			return false;
		}
		return super.isRelatablePresentation(diagramPresentation);
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod#createConnectorPresentation(JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd, JP.co.obnevio.caddies.uml.Foundation.Core.UConnector, java.util.List, JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation)
	 */
	protected void createConnectorPresentation(UConnectorEnd role, UConnector association,
			List usedConnectionList, ILabelPresentation associationNamePs)
			throws IllegalModelTypeException {

		// On a block definition diagram this returns before the base creates anything, so no
		// connector presentation is made for the role.
		if (SysMLUtil.isBlockDefinitionDiagram(diagram)) {
			return;
		}
		super.createConnectorPresentation(role, association, usedConnectionList, associationNamePs);
	}

}
