/*
 * Draws a generalization between two classifier or package figures, or adds a subtype to an
 * existing generalization when the drag starts from one. createRelation reads the two collected
 * endpoints and checks the pair through canShowFeedback. A refused pair gets an error dialog and a
 * reset; otherwise createRelation builds the presentation with spread end points and bends. It
 * fills a command, reusing one registered under the resolved command name when present, and
 * executes it under that name. onPointAdded reverses the collected points and swaps the endpoints,
 * and createRelation treats endpoints[0] as the supertype.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.CommandRegistry;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Generalization生成モード。<br>
 *
 */
public class CreateGeneralizationMode extends CreateRelationMode {
	/**
	 * コンストラクタです。
	 */
	public CreateGeneralizationMode() {
	}

	/**
	 * Generalization関係を生成します。
	 * 
	 * @param e マウスイベントの情報
	 */
	@Override
	public void createRelation(MouseEvent e) {
		IGeneralizationPresentation presentation
				= new GeneralizationPresentation();
		ILabelPresentation superPresentation
				= null;
		ILabelPresentation subPresentation
				= null;

		// A refused pair shows the error and resets the mode state before anything is built.
		if (canShowFeedback() == false) {
			showInvalidInheritance();
			return;
		}

		// Two label figures give a fresh generalization; only in this branch is the source end
		// spread over the supertype figure.
		if (endpoints[0] instanceof ILabelPresentation) {
			superPresentation
					= (ILabelPresentation) endpoints[0];
			if (endpoints[1] instanceof ILabelPresentation == false) {
				showInvalidInheritance();
				return;
			}
			subPresentation
					= (ILabelPresentation) endpoints[1];
			setSourceEndpointSpread(presentation, superPresentation, 
					subPresentation);
		} else {
			// Otherwise endpoints[0] must be an existing generalization, and its supertype figure
			// is reused as the new line's supertype.
			if (endpoints[0] instanceof IGeneralizationPresentation == false) {
				showInvalidInheritance();
				return;
			}
			superPresentation
					= (ILabelPresentation) ((IGeneralizationPresentation)
					endpoints[0]).getSuperPresentation();
			subPresentation
					= (ILabelPresentation) endpoints[1];
		}
		// The bends and the subtype-side end point are set in both branches.
		setIntermediatePoints(presentation);
		setTargetEndpointSpread(presentation, subPresentation,
				superPresentation);
		editStateManager.clearFeedback();

		int depth
				= PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1;
		presentation.setDepth(depth);

		// The name from scheduleRefresh both looks up a registered command and labels the event,
		// so the two stay in step.
		CreateGeneralizationCommand command = cancelCreation();
		command.setNewPresentation(presentation);
		command.setSuperPresentation(superPresentation);
		command.setSubPresentation(subPresentation);
		command.setDiagram(diagramContext.getDiagram());
		command.setRedrawFlag(e.isShiftDown());
		// A drag that started from an existing generalization also passes that line to the command
		// as the existing presentation.
		if (isGeneralization(endpoints[0].getModel())) {
			command.setExistingPresentation(
					(IGeneralizationPresentation) endpoints[0]);
		}
		editStateManager.clearFeedback();

		executeCommand(new CommandEvent(e.getSource(),
				e.getID(),
				scheduleRefresh(),
				command,
				e.getModifiers()));
	}

	/**
	 * 登録済みの汎化生成コマンドがあればそれを、なければ新しいコマンドを返します。<br>
	 * @return 汎化関係の追加を行う <code>CreateGeneralizationCommand</code>
	 */
	private CreateGeneralizationCommand cancelCreation() {
		// A registered command that is not a CreateGeneralizationCommand, or no command at all,
		// yields a new instance.
		AbstractCommand command
				= CommandRegistry.getCommand(scheduleRefresh());

		if ((command == null) || !(command instanceof CreateGeneralizationCommand)) {
			return new CreateGeneralizationCommand();
		}
		return (CreateGeneralizationCommand) command;
	}

	/**
	 * 内部で使用します。<br>
	 * @return コマンド名
	 */
	private String scheduleRefresh() {
		// The name comes from the resource key create.general.action and falls back to
		// CreateGeneralization when the lookup returns null.
		String command = ResourceManager.getInstance()
				.getString("create.general.action");
		if (command == null) {
			return "CreateGeneralization";
		}
		return command;
	}

	/**
	 *　汎化関係を追加できないことを伝えます。<br>
	 */
	private void showInvalidInheritance() {
		MessageDialogs.showError("uml", "invalid_inheritance.message");
		resetState();
	}

	/**
	 * 汎化関係を生成できるかどうかを返します。<br>
	 * @return 生成できる場合はtrue、その他の場合はfalse
	 */
	@Override
	protected boolean canShowFeedback() {
		if (endpoints[0].getModel() == null
				|| endpoints[1].getModel() == null) {
			return false;
		}
		UModelElement source = endpoints[0].getModel();
		UModelElement target = endpoints[1].getModel();
		// When the source is a generalization, its supertype is checked in its place.
		if (source instanceof UGeneralization) {
			source = ((UGeneralization) source).getSupertype();
		}
		// A use case under a plain package is accepted before the kind check, since the two kinds
		// differ.
		if (isUseCaseInPackage(source, target)) {
			return true;
		}
		if (!isSameKindPair(source, target)) {
			return false;
		}
		// Packages of the same kind pass outright, while classifiers still face the interface
		// rule.
		if ((source instanceof UPackage)
				&& (target instanceof UPackage)) {
			return true;
		}
		if ((source instanceof UClassifier)
				&& (target instanceof UClassifier)) {
			if (isInvalidInterfaceLink(
					(UClassifier) source,
					(UClassifier) target)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * インターフェイスの汎化が不正なものであるかどうか判定します。<br>
	 * @param source ソースモデル
	 * @param target ターゲットモデル
	 * @return 不正な場合true、そうでない場合false
	 */
	private boolean isInvalidInterfaceLink(
			UClassifier source,
			UClassifier target) {
		// The rule never refuses an artifact, use case or component as the source.
		if ((source instanceof UArtifact)
				|| (source instanceof UUseCase)
				|| (source instanceof UComponent)) {
			return false;
		}
		// インターフェイスでないものがインターフェイスを継承する場合は不正
		if (SimpleModelElement.containsSpecifiedStereotype(target,
				"interface")) {
			// The pair is refused when the target has the interface stereotype and the source
			// lacks it; an interface-to-interface pair passes.
			if (!SimpleModelElement.containsSpecifiedStereotype(source,
					"interface")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同じ種類の組み合わせかどうかを返します。<br>
	 * @param source ソースモデル
	 * @param target ターゲットモデル
	 * @return 同じ種類の場合true、そうでない場合false
	 */
	private boolean isSameKindPair(
			UModelElement source,
			UModelElement target) {
		if ((source instanceof UPackage)
				|| (source instanceof UClassifier)) {
			// An association class pairs only with a plain classifier, on either side.
			if (source instanceof UAssociationClass) {
				if (isPlainClassifier(target)) {
					return true;
				}
				return false;
			}
			if (target instanceof UAssociationClass) {
				if (isPlainClassifier(source)) {
					return true;
				}
				return false;
			}
			// Other pairs must have exactly the same runtime class, so a subclass and its base
			// type do not match.
			if (source.getClass().equals(target.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 一般的なクラシファイアかどうかを返します。<br>
	 * @param element 判定したいモデル要素
	 * @return 一般的なクラシファイアの場合true、そうでない場合false
	 */
	private boolean isPlainClassifier(UModelElement element) {
		// Plain means a classifier that is none of the nine specialized kinds listed.
		if (element instanceof UClassifier
				&& !(element instanceof UUseCase)
				&& !(element instanceof UArtifact)
				&& !(element instanceof UClassifierInState)
				&& !(element instanceof UClassifierRole)
				&& !(element instanceof UComponent)
				&& !(element instanceof UDataType)
				&& !(element instanceof UNode)
				&& !(element instanceof USignal)
				&& !(element instanceof USubsystem)) {
			return true;
		}
		return false;
	}

	/**
	 * ユースケースとパッケージの汎化が適正なものであるかどうか判定します。<br>
	 * @param source ソースモデル
	 * @param target ターゲットモデル
	 * @return 適正な場合true、そうでない場合false
	 */
	private boolean isUseCaseInPackage(UModelElement source, UModelElement target) {
		if ((source instanceof UUseCase) && (target instanceof UPackage)) {
			// Models and subsystems are not accepted as package targets for a use case.
			if ((target instanceof UModel) || (target instanceof USubsystem)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 汎化モデル要素であるかどうか判定します。<br>
	 * @param element モデル要素
	 * @return 汎化モデル要素の場合はtrue、それ以外の場合はfalse
	 */
	protected boolean isGeneralization(UModelElement element) {
		if (element instanceof UGeneralization) {
			return true;
		}
		return false;
	}

	/**
	 * 図形の検索種別を返します。<br>
	 */
	@Override
	public int getHitKind() {
		// The bits combine to 0x21 (33); the zero terms change nothing.
		int hitKind = 0;
		hitKind |= 0;
		hitKind |= 1;
		hitKind |= 0x20;
		return hitKind;
	}

	/**
	 * 始点と終点を表す形状（矢印の向き）をフィードバックします。<br>
	 * @param source 第1のフラグ
	 * @param target 第2のフラグ
	 */
	@Override
	protected void configurePathFeedback(boolean source, boolean target) {
		// With both flags true the arrowhead goes on end 0, and with source false it goes on end
		// 1; source true with target false sets no arrowhead.
		previewPath.setLineStyle(4);
		previewPath.setArrowStyle(0);
		if (source == true) {
			if (target == true) {
				previewPath.setArrowHead(0, 2);
			}
		} else {
			previewPath.setArrowHead(1, 2);
		}
	}

	/**
	 * 点列と両端のプレゼンテーションを逆順にします。<br>
	 */
	@Override
	protected void onPointAdded() {
		// The new list replaces points and holds the same elements last to first, so [a, b, c]
		// becomes [c, b, a].
		List list = new ArrayList();
		for (int i = points.size() - 1; i >= 0; --i) {
			list.add(points.get(i));
		}
		points = list;
		// Swapping the endpoints keeps them matched to the reversed point order.
		IJomtPresentation temp = endpoints[1];
		endpoints[1] = endpoints[0];
		endpoints[0] = temp;
	}

	/**
	 * 汎化の始点にできるかどうかを判定します。<br>
	 */
	@Override
	public boolean canStartFrom(IJomtPresentation presentation) {
		// Classifier and package figures can always start a generalization; an existing
		// generalization can start one only when the direction is reversed.
		if ((presentation instanceof IClassifierPresentation)
				|| (presentation instanceof IPackagePresentation)) {
			return true;
		} else if ((isDirectionReversed())
				&& (presentation instanceof IGeneralizationPresentation)) {
			return true;
		}
		return false;
	}

	/**
	 * 汎化のプレゼンテーションの場合は親のプレゼンテーションを返します。<br>
	 */
	@Override
	protected IUPresentation resolvePresentation(IUPresentation presentation) {
		// A generalization stands for its supertype figure; any other presentation is returned as
		// is.
		if (presentation instanceof IGeneralizationPresentation) {
			return ((IGeneralizationPresentation) presentation)
					.getSuperPresentation();
		}
		return presentation;
	}
}
