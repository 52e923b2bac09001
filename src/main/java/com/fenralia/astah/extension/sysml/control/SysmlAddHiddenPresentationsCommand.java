/*
 * Extends the base command that shows hidden presentations so that it filters and links related
 * elements according to the SysML diagram type. Each override reads the diagram type, either from
 * the current view or from the inherited diagram field. It then rejects an element, connector,
 * dependency or generalization early, or falls back to the superclass decision. Constraint
 * parameters are treated as ports and structural elements, and constraint properties as parts, so
 * the base algorithm walks them the way it walks ports and parts. Whether a connector stays inside
 * one container is decided through getClassifierPresentation, which resolves a constraint
 * parameter to the container of its owning constraint property.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHiddenPresentationsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;
import java.util.List;

/**
 * <p>隠ぺいされたプレゼンテーションを表示するためのコマンド</p>
 *
 */
public class SysmlAddHiddenPresentationsCommand extends AddHiddenPresentationsCommand {
	/**
	 * Returns true for any constraint parameter without consulting the base rule; every other
	 * element gets the superclass answer.
	 */
	protected boolean isStructural(UElement element) {
		if (SysMLUtil.isConstraintParameter(element)) {
			return true;
		}
		return super.isStructural(element);
	}

	/**
	 * SysMLダイアグラムの場合、以下の表示非表示に関する制約に一致するものを表示しない<CR>
	 *
	 * ------------<CR>
	 * InternalBlockDiagram<CR>
	 * ブロック<CR>
	 * インターフェースブロック<CR>
	 * ItemFlowをもつDependencyがある<CR>
	 * 
	 * BlockDefinitionDiagram
	 * ItemFlow
	 * 
	 * ParametricDiagram
	 * ConstraintBlock or Block
	 * 
	 * @param element UModelElement
	 * @param models 表示する要素の集合
	 * @param elements 表示する要素の集合
	 */
	protected void collectRelatedElements(UModelElement element, List models, List elements) {
		// Uses the diagram of the view that is current when the command runs, not a diagram passed
		// in by the caller.
		DiagramView view  = AppContext.application.getCurrentDiagramView();
		// The filtering relies on exact diagram type strings; a type that matches none of the
		// three branches goes straight to the base collection.
		if ("InternalBlock Diagram".equals(view.getDiagram().getDiagramType())) {
			// A block, an interface block, or an element that has a dependency carrying an item
			// flow returns without calling super, so this call adds nothing to models or elements
			// for it.
			if ((SysMLUtil.isBlock(element)
					||SysMLUtil.isInterfaceBlock(element)
					||SysMLUtil.hasItemFlowDependecy(element))) {
				// 内部ブロック図では、ブロック、インターフェースブロック、ItemFlowをもつ要素は表示しない
				return;
			}
		} else if ("BlockDefinition Diagram".equals(view.getDiagram().getDiagramType())) {
			if (SysMLUtil.isItemFlow(element)) {
				// BlockDefinitionDiagramにおいてItemFlowがある場合は表示しない
				return;
			}
		} else if ("Parametric Diagram".equals(view.getDiagram().getDiagramType())) {
			if ((SysMLUtil.isBlock(element)
					||SysMLUtil.isConstraintBlock(element))) {
				// パラメトリック図では、BlockとConstraintBlockは表示しない
				return;
			}
		}
		// Reached only when no diagram-specific rule rejected the element.
		super.collectRelatedElements(element, models, elements);
	}

	/**
	 * SysMLダイアグラムの場合、以下の表示非表示に関する制約に従う<CR>
	 *
	 * ------------<CR>
	 * BlockDefinitionDiagram<CR>
	 * 表示しない<CR>
	 * 
	 * InternalBlockDiagram, ParametricDgm<CR>
	 * オーナーが親ブロックのコネクタは表示する<CR>
	 *
	 * @param models 追加済みの要素一覧
	 * @param connector コネクタ
	 * @return true表示する場合
	 */ 
	protected boolean isNewConnector(List models, UConnector connector) {

		// The type of the current view's diagram decides whether the connector is considered at
		// all.
		UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();

		// Only internal block and parametric diagrams fall through to the ownership check; block
		// definition diagrams and any other type answer false.
		if ("BlockDefinition Diagram".equals(diagram.getDiagramType())) {
			// Block定義図では表示しない
			return false;
		} else if ("InternalBlock Diagram".equals(diagram.getDiagramType())
			|| "Parametric Diagram".equals(diagram.getDiagramType())) {
			// 内部ブロック図、パラメトリック図の場合
		} else {
			return false;
		}

		// A connector counts as new only if it is not already queued in models and has no
		// presentation on this diagram, which keeps it from being added twice.
		if (!models.contains(connector)
				&& !isPresented(diagram, (UModelElement) connector)) {
			// The connector must also be owned by the model of the diagram's parent block; for
			// example, a connector whose owner is some other block returns false even when both
			// checks above pass.
			IClassifierPresentation parentBlockPresentation = SysMLUtil.getParentBlockPresentation(diagram);
			if (isConnectorOwnedBy(parentBlockPresentation.getModel(), connector)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Calls equals on element, so element must not be null.
	 */
	private boolean isConnectorOwnedBy(UModelElement element, UConnector connector) {

		return element.equals(connector.getOwner());
	
	}

	/**
	 * SysMLダイアグラムの場合、接続要素につながるコネクタのうち、表示するものを集合に追加する<CR>
	 * 
	 * ---------------<CR>
	 * BlockDefinitionDiagram以外の場合、両端の要素が条件に一致するコネクタも追加する<CR>
	 * 
	 * @param connectableElement 接続要素
	 * @param models 表示する要素の集合
	 * @param elements 表示する要素の集合
	 */
	protected void collectConnectors(
			UConnectableElement connectableElement,
			List models,
			List elements) {

		// Walks every connector end attached to the element; each end yields one connector and at
		// most one opposite role.
		Iterator it  = connectableElement.getConnectorEnds().iterator();

		while (it.hasNext()) {

			UConnectorEnd end = (UConnectorEnd)it.next();
			UConnector connector = (UConnector)end.getAssociation();

			// First path: the connector is queued in models when isNewConnector accepts it, that
			// is, on internal block or parametric diagrams for connectors owned by the parent
			// block.
			if (isNewConnector(models, connector)) {
				models.add(connector);
			}

			// The second path needs the opposite end; an end with no opposite is skipped after the
			// models check has already run.
			UConnectorEnd oppositeAssociationEnd = 
				(UConnectorEnd)SimpleAssociationEnd.
				getOppositeAssociationEnd(end);
			if (oppositeAssociationEnd == null) {
				continue;
			}

			UConnectableElement oppositeConnectableElement = oppositeAssociationEnd.getRole();
			
			// The connector goes into elements only when the elements at both ends are already
			// shown, the connector is neither in elements nor presented, and the diagram is not a
			// block definition diagram. Because this check ignores models, one connector can end
			// up in both lists.
			if (isPresented(diagram, connectableElement)
					&& isPresented(diagram, 
							oppositeConnectableElement)
							&& !elements.contains(connector)
							&& !isPresented(diagram, (UModelElement) connector)
							&& !"BlockDefinition Diagram".equals(diagram.getDiagramType())) {
				
				elements.add(connector);
			}
		}
	}

	/**
	 * SysMLダイアグラムの場合、以下の条件に一致するクラスを表示しない.<CR>
	 * 
	 * ----------<CR>
	 * InternalBlockDiagramのブロック<CR>
	 * 
	 */
	protected boolean isNotParameter(UClassifier classifier) {

		// 内部ブロック図ではブロックは表示しない
		if (SysMLUtil.isInternalBlockDiagram(AppContext.application.getCurrentDiagramView().getDiagram())
				&& SysMLUtil.isBlock(classifier)) {

			// A block on an internal block diagram answers false without consulting the base rule;
			// other classifiers and other diagram types use the superclass result.
			return false;
		}
		return super.isNotParameter(classifier);
	}

	/**
	 * <p>表示するコネクタの場合 TRUEを返す。</p>
	 *
	 * <p>ブロック定義図では別々のクラス間を結合するコネクタ、それ以外では同じクラス内を結合するコネクタが対象。</p>
	 *
	 * @param presentation コネクタプレゼンテーション。
	 * @return 表示するコネクタの場合 TRUE。
	 */
	protected boolean connectsSameContainer(IConnectorPresentation presentation) {
		// Uses the presentation's own diagram; a null diagram skips the block definition branch
		// and applies the same-container rule.
		UDiagram diagram = presentation.getDiagram();
		if (diagram != null && diagram.getDiagramType().equals("BlockDefinition Diagram")) {
			//ブロック定義図においては、別々のクラス間を結合するコネクタのみを表示する
			IUPresentation sPs = presentation.getSourcePresentation();
			IUPresentation tPs = presentation.getTargetPresentation();
			// Containers are compared by identity. On a block definition diagram a connector is
			// shown only when its two ends resolve to different classifier presentations.
			return getClassifierPresentation(sPs) != getClassifierPresentation(tPs);
		}
		// On any other diagram both ends must resolve to the same container, so a constraint
		// parameter counts as inside the block that holds its constraint property.
		return getClassifierPresentation(presentation.getSourcePresentation()) == getClassifierPresentation(presentation.getTargetPresentation());
	}

	/**
	 * プレゼンテーションを含むクラスのプレゼンテーションを取得する。<CR>
	 * 制約パラメータの場合は、所有する制約プロパティのコンテナを返す。<CR>
	 * 
	 * @return クラスのプレゼンテーション
	 */
	protected static IClassifierPresentation getClassifierPresentation(IUPresentation presentation) {
		// For a constraint parameter, the container of its owning constraint property is returned
		// when both exist and the container is a classifier presentation. Otherwise, and for any
		// other presentation, the base owner lookup decides.
		if (presentation instanceof ConstraintParameterPresentation) {
			IRectPresentation constraintPropertyPresentation = getOwningConstraintProperty((ConstraintParameterPresentation) presentation);
			if (constraintPropertyPresentation != null && constraintPropertyPresentation instanceof ConstraintPropertyPresentation) {
				IRectPresentation classifierPresentation = ((ConstraintPropertyPresentation) constraintPropertyPresentation).getContainer();
				if (classifierPresentation != null && classifierPresentation instanceof IClassifierPresentation) return (IClassifierPresentation) classifierPresentation;
			}
		}
		return getOwningClassifierPresentation(presentation);
	}

	/**
	 * Treats the first server of the parameter presentation as its owner. Returns null when there
	 * are no servers or when the first one is not a constraint property presentation.
	 */
	public static IRectPresentation getOwningConstraintProperty(ConstraintParameterPresentation presentation) {
		if (presentation.getServers().size() > 0
				&& presentation.getServer(0) instanceof ConstraintPropertyPresentation) {
			return (ConstraintPropertyPresentation) presentation.getServer(0);
		}
		return null;
	}
	
	/**
	 * <p>SysMLダイアグラムの場合、以下の条件に一致するDependencyを表示しない.</p>
	 * 
	 * -------------------------------<CR>
	 * <p>InternalBlockDiagramの場合<CR>
	 * ・親ブロックに接続された依存関係を除外.</p><CR>
	 * 
	 * <p>BlockDefinitionDiagramの場合<CR>
	 * ・要求と要求に対するテストケースは除外.</p><CR>
	 * 
	 * @param dependency 依存
	 */
	protected boolean isVisibleDependency(UDependency dependency) {

		// On an internal block diagram, a dependency whose client or supplier list contains the
		// parent block is hidden.
		if (SysMLUtil.isInternalBlockDiagram(diagram)) {
			UClassifier parentBlock = (UClassifier)SysMLUtil.getParentBlockPresentation(diagram).getModel();
			if (dependency.getClient().contains(parentBlock)
					|| dependency.getSupplier().contains(parentBlock)) {
				return false;
			}
		}
		// On a block definition diagram, any requirement or test case classifier among the clients
		// or suppliers hides the dependency; ends that are not classifiers are ignored.
		if (SysMLUtil.isBlockDefinitionDiagram(diagram)) {
			Iterator it = dependency.getClient().iterator();
			while (it.hasNext()) {
				Object client = it.next();
				if (client instanceof UClassifier 
						&& (ClassifierTypes.isRequirement((UClassifier)client)
								|| ClassifierTypes.isTestCase((UClassifier)client))) {
					return false;
				}
			}
			it = dependency.getSupplier().iterator();
			while (it.hasNext()) {
				Object supplier = it.next();
				if (supplier instanceof UClassifier 
						&& (ClassifierTypes.isRequirement((UClassifier)supplier)
								|| ClassifierTypes.isTestCase((UClassifier)supplier))) {
					return false;
				}
			}
		}

		// Only dependencies that pass these filters reach the base rule.
		return super.isVisibleDependency(dependency);
	}

	/**
	 * <p>SysMLダイアグラムの場合、以下の条件に一致するGeneralizationを表示しない.</p>
	 * 
	 * -------------------------------<CR>
	 * <p>InternalBlockDiagramの場合<CR>
	 * ・親ブロックに接続された汎化関係を除外.</p><CR>
	 * 
	 * <p>BlockDefinitionDiagramの場合<CR>
	 * ・要求、テストケースに接続された汎化関係は表示しない.</p><CR>
	 */
	protected boolean isIncludedGeneralization(UGeneralization generalization) {

		// Applies the same parent-block exclusion as for dependencies, but to the single supertype
		// and subtype; equals is called on both, so they must be non-null here.
		if (SysMLUtil.isInternalBlockDiagram(diagram)) {
			UClassifier parentBlock = (UClassifier)SysMLUtil.getParentBlockPresentation(diagram).getModel();
			if (generalization.getSupertype().equals(parentBlock)
					|| generalization.getSubtype().equals(parentBlock)) {
				return false;
			}
		}
		// On a block definition diagram, a requirement or test case on either side excludes the
		// generalization.
		if (SysMLUtil.isBlockDefinitionDiagram(diagram)) {
			UElement element = generalization.getSupertype();
			if (element instanceof UClassifier
					&&(ClassifierTypes.isRequirement((UClassifier)element)
							|| ClassifierTypes.isTestCase((UClassifier)element))) {
				return false;
			}
			element = generalization.getSubtype();
			if (element instanceof UClassifier
					&&(ClassifierTypes.isRequirement((UClassifier)element)
							|| ClassifierTypes.isTestCase((UClassifier)element))) {
				return false;
			}
		}
		return super.isIncludedGeneralization(generalization);
	}

	/**
	 * ConstraintPropertyは表示する.
	 */
	protected boolean isPartPresentation(IUPresentation presentation) {
		// Constraint property presentations are accepted as parts, in addition to whatever the
		// base treats as a part.
		return (presentation instanceof IConstraintPropertyPresentation
				|| super.isPartPresentation(presentation));
	}

	protected boolean isPortPresentation(IUPresentation presentation) {
		// Constraint parameter presentations are accepted as ports, which matches isPort for their
		// models.
		return (presentation instanceof IConstraintParameterPresentation
				|| super.isPortPresentation(presentation));
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddHiddenPresentationsCommand#isPort(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement)
	 */
	protected boolean isPort(UModelElement model) {
		// Constraint parameters count as ports at the model level, so the base port handling also
		// runs for them.
		return (SysMLUtil.isConstraintParameter(model)
				|| super.isPort(model));
	}

	/** (非 Javadoc)
	 * <p>パラメトリック図の場合にConstraintParameterPresentationを、同じ図上のConstraintPropertyPresentationにつけるようにする</p>
	 *
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.AddHiddenPresentationsCommand#linkPropertyServer(JP.co.obnevio.caddies.uml.Foundation.Core.UProperty, JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation)
	 */
	protected void linkPropertyServer(UProperty property, IUPresentation presentation) {
		// On a parametric diagram the parameter presentation is attached to the first constraint
		// property presentation of the part-with-port that lies on the same diagram. If none is
		// found, nothing is linked.
		if (SysMLUtil.isParametricDiagram(presentation.getDiagram())) {
			Iterator it = getPartWithPort(property).getPresentations().iterator();
			while (it.hasNext()) {
				IUPresentation rental = (IUPresentation) it.next();
				// Diagram identity via == keeps the link on one diagram; a constraint property
				// presentation shown on another parametric diagram is skipped.
				if (rental instanceof IConstraintPropertyPresentation && rental.getDiagram() == presentation.getDiagram()) {
					// Inserts at index 0, the slot that getOwningConstraintProperty reads back as
					// the owner.
					presentation.addServer(rental, 0);
					return;
				}
			}
		} else {
			// Other diagram types use the base linking unchanged.
			super.linkPropertyServer(property, presentation);
		}
	}


}
