/*
 * Edits use case diagrams: it creates a diagram under a class or package, and adds use case nodes
 * and extend or include links to the editor's current diagram. Diagram creation validates the
 * arguments, runs a creation command with its own transaction turned off, names and validates the
 * diagram and its parent, then wraps the result and stores it with setDiagram. The protected
 * overrides are hooks for the superclass; each one handles IUseCase, IExtend or IInclude itself
 * and passes any other element to CaddiesStructureDiagramEditor. For an extend the source end is
 * the extension and the target the extended case; for an include they are the including case and
 * the addition.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.UseCaseDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IExtend;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IUseCase;
import com.fenralia.jude.api.inf.model.IUseCaseDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * ユースケース図を編集するためのEditorクラス。
 * 
 */
public class UseCaseDiagramEditorImpl extends CaddiesStructureDiagramEditor implements
        UseCaseDiagramEditor {

	/**
	 * ユースケース図を作成します。
	 * 
	 * @param parent
	 *            親要素
	 * @param diagramName
	 *            ユースケース図名
	 * @return ユースケース図のインスタンス
	 * @throws InvalidEditingException
	 *             パラメータ不正など
	 */
	@Override
	public IUseCaseDiagram createUseCaseDiagram(INamedElement parent,
			String diagramName) throws InvalidEditingException {
		// Only null is rejected here; an empty name is not checked before the diagram is created.
		if (parent == null || diagramName == null) {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}

		// Resolves to the private checkModelType below, which allows only class and package
		// parents.
		checkModelType(parent);

		CreateUseCaseDiagramFromPrjCommand command = new CreateUseCaseDiagramFromPrjCommand();
		JomtEntityStore doc = AppContext.application.getCurrentProject().doc;
		UModelElement parentModel = ((ModelElementWrapper) parent).getUmlModelElement();
		UDiagram diagram = null;

		try {
			command.setUseTransaction(false);
			diagram = command.createDiagram(doc, parentModel);
			diagram.setNameString(diagramName);
			// Both the new diagram and its parent are validated. A UMLSemanticsException from
			// either is mapped to noNameError or nameDoubleError according to its message.
			diagram.ensureWellFormed();
			parentModel.ensureWellFormed();
		} catch (UMLSemanticsException ex) {
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(ex.getMessage())) {
				throw new InvalidEditingException("noNameError", "Name of the element should be input.");
			} else {
				throw new InvalidEditingException("nameDoubleError",
						"An element with the same name already exists.");
			}
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}

		IUseCaseDiagram newDiagram = (IUseCaseDiagram) ModelElementFactory.getInstance().toElement((UElement) diagram);
		setDiagram(newDiagram);

		return newDiagram;
	}

	/**
	 * ユースケース図の親として有効な要素かを検査する。
	 * 
	 * @param parent 指定モデル要素
	 * @throws InvalidEditingException パラメータ不正
	 */
	private void checkModelType(INamedElement parent) throws InvalidEditingException {

		// Accepts an IClass or IPackage unless it is also an IUseCase, so a use case that is also
		// an IClass is rejected. Null passes this test, but createUseCaseDiagram has already
		// rejected null.
		if ((parent != null && !(parent instanceof IClass) && !(parent instanceof IPackage))
				|| parent instanceof IUseCase) {
			throw new InvalidEditingException("illegalModelType",
					"Please check the model type.");

		}
	}

	/**
	 * プレゼンテーションを新規作成して返します。
	 * 
	 * @param element
	 *            要素
	 * @param parentPresentation
	 *            親プレゼンテーションノード
	 * @param location
	 *            座標
	 * @return 新規作成したプレゼンテーション
	 * @throws InvalidEditingException
	 *             パラメータ不正など
	 */
	@Override
	protected IJomtPresentation createPresentation(IElement element, INodePresentation parentPresentation,
			Point2D location) throws InvalidEditingException {
		if (element instanceof IUseCase) {
			// The node is created first and given the requested location as a Pnt2d; a Point2D of
			// (120.0, 80.0) becomes Pnt2d(120.0, 80.0).
			IJomtPresentation presentation = new UseCasePresentation();
			presentation.setLocation(new Pnt2d(location.getX(), location.getY()));

			CreateClassifierCommand command = new CreateUseCaseCommand();
			PresentationInitializer.initialize((ClassifierPresentation) presentation);
			// A null parentPresentation is passed to the command as a null parent. Otherwise the
			// wrapper is unwrapped to its underlying IJomtPresentation.
			if (parentPresentation != null) {
				command.setParentPresentation((IJomtPresentation) ((PresentationWrapper) parentPresentation).getUmlPresentation());
			} else {
				command.setParentPresentation((IJomtPresentation) null);
			}
			command.setPresentation((IUPresentation) presentation);
			// getDiagram() is cast to DiagramWrapper and dereferenced, so the editor's diagram
			// must already be set, for example by createUseCaseDiagram.
			command.setDiagram(((DiagramWrapper) getDiagram()).getUmlDiagram());
			// element is an IUseCase on this branch and is cast to ClassifierWrapper to reach the
			// underlying classifier.
			command.setClassifier(((ClassifierWrapper) element).getUmlClassifier());
			// As in diagram creation, the command uses no transaction of its own. The presentation
			// object built above is the one returned.
			command.setUseTransaction(false);
			command.execute();
			return presentation;
		} else {
			return super.createPresentation(element, parentPresentation, location);
		}
	}

	/**
	 * プレゼンテーションを作成して返します。
	 * 
	 * @param element
	 *            要素
	 * @return 作成したプレゼンテーション
	 */
	@Override
	protected IBinaryRelationPresentation newRelationPresentation(IElement element) {
		// Picks the presentation class by relation type, in step with createRelationCommand,
		// getSourceEnd and getTargetEnd; any other relation uses the superclass presentation.
		if (element instanceof IExtend) {
			return new ExtendPresentation();
		} else if (element instanceof IInclude) {
			return new IncludePresentation();
		} else {
			return super.newRelationPresentation(element);
		}
	}

	/**
	 * 2要素間のリレーションを作成するためのコマンドを生成して返します。<br>
	 * 
	 * @param element
	 *            作成するリレーション要素
	 * @return コマンド
	 */
	@Override
	protected CreateRelationCommand createRelationCommand(IElement element) {
		// Same type dispatch as newRelationPresentation, so an extend gets CreateExtendCommand and
		// an include gets CreateIncludeCommand; other relations fall back to the superclass
		// command.
		if (element instanceof IExtend) {
			return new CreateExtendCommand();
		} else if (element instanceof IInclude) {
			return new CreateIncludeCommand();
		} else {
			return super.createRelationCommand(element);
		}
	}

	/**
	 * このプレゼンテーション要素の追加に際して、引数要素が持つリレーション端点のうち、
	 * 始点に対応するモデル要素を返します。
	 * 
	 * @param element
	 *            プレゼンテーション要素対応元モデル要素
	 * @return 始点に対応するモデル要素
	 */
	@Override
	protected IElement getSourceEnd(IElement element) {
		if (element instanceof IExtend) {
			return ((IExtend) element).getExtension();
		} else if (element instanceof IInclude) {
			return ((IInclude) element).getIncludingCase();
		} else {
			return super.getSourceEnd(element);
		}
	}

	/**
	 * このプレゼンテーション要素の追加に際して、引数要素が持つリレーション端点のうち、
	 * 終点に対応するモデル要素を返します。
	 * 
	 * @param element
	 *            プレゼンテーション要素対応元モデル要素
	 * @return 終点に対応するモデル要素
	 */
	@Override
	protected IElement getTargetEnd(IElement element) {
		if (element instanceof IExtend) {
			return ((IExtend) element).getExtendedCase();
		} else if (element instanceof IInclude) {
			return ((IInclude) element).getAddition();
		} else {
			return super.getTargetEnd(element);
		}
	}
}
