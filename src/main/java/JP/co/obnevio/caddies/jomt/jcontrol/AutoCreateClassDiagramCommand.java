/*
 * Builds one class diagram for a target element and fills it with presentations. The target is the
 * project-view selection unless setTarget supplied one. The inherited execute calls prepare and
 * then createDiagrams inside the store transaction. createDiagrams gathers elements with
 * collectElements, which takes the package contents and their nested classifiers, and recurses
 * into subpackages when the recursive flag is set. It then adds related elements, creates and
 * resizes presentations, and hides attribute and operation compartments unless detailed is set.
 * Finally it adds related presentations, creates partners, adjusts relation lines and applies a
 * layout. setArgumentString sets the two flags, and they stay on for the life of the instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AtlieTags;

/**
 * クラス図を自動作成し表示するコマンドです。<br>
 *
 * @see CreateClassDiagramFromPrjCommand
 */
public class AutoCreateClassDiagramCommand extends AutoCreateDiagramCommand {

	/** このコマンドにより作成されるクラス図がパッケージ配下のパッケージも対象にするか否か */
	protected boolean recursive = false;

	/** 属性や操作などの詳細表示を含めるか否か */
	protected boolean detailed = false;

	/** クラス図の対象となるモデル要素 */
	protected UModelElement target = null;

	/**
	 * {@inheritDoc}
	 */
	public void setArgumentString(String arg) {
		// The argument is matched case-insensitively against one keyword at a time, so one call
		// can turn on at most one flag, and nothing here turns a flag back off.
		if (arg != null && arg.equalsIgnoreCase("recursive")) {
			recursive = true;
		}
		if (arg != null && arg.equalsIgnoreCase("detailed")) {
			detailed = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void prepare() {
		// A target set earlier through setTarget is kept; only a null target falls back to the
		// project-view selection.
		if (target == null) {
			target = getSelectedElement();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List createDiagrams() throws IllegalModelTypeException {

		// ダイアグラムを格納するリストを作成します。
		List dl = new ArrayList();

		// ストアを取得します。
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;

		// クラス図を作成します。
		CreateClassDiagramFromPrjCommand command = new CreateClassDiagramFromPrjCommand();
		// The diagram is created for the target, and a frame is added to its simple-UML view when
		// one is needed.
		UDiagram diagram = command.createDiagram(store, target);
		SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
		sd.addNewFrameIfNeed();
		dl.add(diagram);

		// target がパッケージの場合は collectElements メソッドにおいて、それの
		// 子要素のリストを取得しようとします。それ以外の場合は target を含む
		// リストを collectElements から取得します。
		List allElementList = collectElements(target);

		// 関連する要素を allElementList に反映します。
		AddDependedPresentationsCommand.collectRelatedElements(diagram, allElementList);
		// This runs after collectRelatedElements, so it works on the list that already includes
		// the related elements.
		AddDependedPresentationsCommand.removeRequirements(diagram, allElementList);

		// それぞれの要素のプレゼンテーションを生成します。
		List created = AddDependedPresentationsCommand.createPresentations(store, diagram, allElementList);

		// ディテールレベルを考慮して、生成したプレゼンテーションの属性と
		// 操作の表示状態を変更します。
		if (!detailed) {
			// Attribute and operation compartments are hidden before resizeLabels runs on the same
			// presentations.
			for (IUPresentation thisPresentation : (List<IUPresentation>) created) {
				if (thisPresentation instanceof IClassifierPresentation) {
					((IClassifierPresentation) thisPresentation).setAllAttributeVisibility(false);
					((IClassifierPresentation) thisPresentation).setAllOperationVisibility(false);
				}
			}
		}

		// 作成したプレゼンテーションをラベル長に合わせてリサイズします。
		AddDependedPresentationsCommand.resizeLabels(created);

		// 関連するプレゼンテーションを生成し、created へ追加します。
		created.addAll(AddDependedPresentationsCommand.collectRelatedPresentations(created, diagram));

		// パーナーを作成し、関連線を調整し、関連クラスの属性と操作の表示
		// 状態を変更します。
		createPartners(diagram);
		// This loop also covers the related presentations appended just above, and it runs after
		// partners exist, so relation end points are adjusted against the final set.
		for (UPresentation thisPresentation : (List<UPresentation>) created) {
			if (thisPresentation instanceof IBinaryRelationPresentation) {
				JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil.adjustPoints((IBinaryRelationPresentation) thisPresentation);
			}
			if (detailed == false) {
				if (thisPresentation instanceof IAssociationClassPresentation) {
					((IAssociationClassPresentation) thisPresentation).setAllAttributeVisibility(false);
					((IAssociationClassPresentation) thisPresentation).setAllOperationVisibility(false);
				}
			}
		}

		// レイアウトを行います。
		PartialLayoutCommand.applyLayout(created);

		// One diagram is returned, so the base execute updates its frame, opens its editor and
		// records it as the created diagram.
		return dl;
	}

	/**
	 * 指定されたモデル要素をルートとして、配下のモデル要素からクラス図の
	 * 構成要素として適切なものを抽出して返します。<br>
	 * <br>
	 * たとえば target がパッケージであれば、その配下のモデル要素を取得します。<br>
	 * 
	 * @param target ルートとなるモデル要素
	 * 
	 * @return クラス図に配置すべき構成要素のリスト
	 */
	protected List collectElements(UModelElement target) {

		// 要素を格納するリストを作成します。
		List elementList = new ArrayList();

		// 引数として与えられたモデル要素がパッケージでないなら、指定された
		// モデル要素自体を返します。
		if (!(target instanceof UPackage)) {
			// A non-package target comes back alone in a one-element list, without its nested
			// classifiers.
			elementList.add(target);
			return elementList;
		}

		// ターゲットがパッケージの場合は、パッケージが所有する要素を
		// 収集します。
		UPackage thisPackage = (UPackage) target;

		// パッケージが所有するモデル要素のすべてを取得します。
		List ownedElements = thisPackage.getAllOwnedElements();

		// それぞれの要素につき
		for (UModelElement element : (List<UModelElement>) ownedElements) {

			// クラス図に表示すべきでない要素でないなら
			if (!shouldSkip(element)) {

				// リストに追加します。
				elementList.add(element);

				// その要素が所有するクラス分類子も追加します。
				elementList.addAll(collectOwnedClassifiers(element));
			}
		}

		// recursive が true で「パッケージの子パッケージも含める」設定に
		// なっている場合は子パッケージについても再帰的にこのメソッドを呼び
		// ます。
		if (recursive == true) {
			// Subpackages are left out as elements by shouldSkip when recursive is set, but their
			// contents are added through the recursive call. For example, package P holding class
			// A and package Q with class B gives A and B, while the non-recursive case gives A and
			// Q.
			List subPackages = collectPackages(thisPackage);
			for (UPackage subPackage : (List<UPackage>) subPackages) {
				List childList = collectElements(subPackage);
				elementList.addAll(childList);
			}
		}
		
		return elementList;
	}

	/**
	 * 指定されたモデル要素が所有するクラス分類子を再帰的に収集し、
	 * リストにして返します。
	 * 
	 * @param element モデル要素
	 * 
	 * @return クラス分類子のリスト
	 */
	protected List collectOwnedClassifiers(UModelElement element) {

		// クラス分類子を格納するリストを作成します。
		List list = new ArrayList();

		// 引数として与えられたモデル要素がクラス分類子ではない場合は、なにもしません。
		if (!(element instanceof UClassifier)) {
			// The element itself is never put in the result; only classifiers it owns, at any
			// depth, are added.
			return list;
		}
		UClassifier cls = (UClassifier) element;

		// クラス分類子が所有するモデル要素すべてについて
		List ownedElements = cls.getAllOwnedElements();
		for (UModelElement ownedElement : (List<UModelElement>) ownedElements) {

			// 所有モデル要素がクラス分類子であるものについて
			if (!(ownedElement instanceof UClassifier)) {
				// Owned elements that are not classifiers are passed over, and their contents are
				// not searched.
				continue;
			}

			// パラメタ変数クラスではないものについて
			if (hasOwningParameter(ownedElement)) {
				// Classifiers owned by a template parameter are skipped together with anything
				// they own.
				continue;
			}

			// クラス分類子として追加します。
			UClassifier cls2 = (UClassifier) ownedElement;
			list.add(cls2);

			// その所有物についてもクラス分類子を収集し、リストに追加します。
			List childList = collectOwnedClassifiers(cls2);
			// Collection is depth first: if A owns B and B owns C, A yields [B, C].
			list.addAll(childList);
		}
		return list;
	}

	/**
	 * 指定されたモデル要素がパラメタ変数クラスか否かを判定します。
	 * 
	 * @param element モデル要素
	 * 
	 * @return true：パラメタ変数クラスの場合、false：それ以外の場合
	 */
	private boolean hasOwningParameter(UModelElement element) {
		if (element instanceof UParameterableElement) {
			// Only parameterable elements can carry an owning parameter; every other element
			// counts as not being one.
			return ((UParameterableElement) element).getOwningParameter() != null;
		} else {
			return false;
		}
	}

	/**
	 * 指定された親パッケージの子パッケージを取得して返します。
	 * 
	 * @param parent パッケージ
	 * 
	 * @return パッケージのリスト
	 */
	protected List collectPackages(UPackage parent) {

		// パッケージのリストを作成します。
		List packages = new ArrayList();

		// 引数で指定されたパッケージが所有するモデル要素の中から
		// パッケージのインスタンスを抽出します。
		List ownedElements = parent.getAllOwnedElements();
		for (UModelElement element : (List<UModelElement>) ownedElements) {
			if (element instanceof UPackage) {
				// Only elements that are themselves packages from getAllOwnedElements are
				// returned; each of them is then walked by collectElements.
				packages.add(element);
			}
		}
		return packages;
	}

	/**
	 * クラス図に表示すべきでない要素かどうかを判定します。
	 * 
	 * @param element モデル要素
	 * 
	 * @return true：クラス図に表示すべきでない要素の場合、false：それ以外の場合
	 */
	protected boolean shouldSkip(UModelElement element) {

		// 子パッケージもクラス図に含めるとの指定があり、パッケージの場合は
		// 排除対象とします。
		if (recursive == true && element instanceof UPackage) {
			// When recursive, packages are excluded here because their contents are gathered by
			// recursion instead.
			return true;
		}

		// ER 図のモデルの場合排除。
		if (element instanceof UModel && SimpleModel.isERModel((UModel) element)) {
			// A model is excluded only when SimpleModel reports it as an ER model; other models
			// stay.
			return true;
		}

		// アーティファクト、ポート、ユースケース、コンポーネント、ノード、
		// アソシエーションエンド、関連クラス、外部実体、データストア、
		// 要求、テストケース、アクティビティ図のクラス、サブプロセスの場合排除。
		return element instanceof UArtifact ||
			element instanceof UPort ||
			element instanceof UUseCase ||
			element instanceof UComponent ||
			element instanceof UNode ||
			element instanceof UAssociationEnd ||
			element instanceof UAssociationClass ||
			(element instanceof UClassifier && ClassifierTypes.isExternalEntity((UClassifier) element)) ||
			(element instanceof UClassifier && ClassifierTypes.isDataStore((UClassifier) element)) ||
			(element instanceof UClassifier && ClassifierTypes.isRequirement((UClassifier) element)) ||
			(element instanceof UClassifier && ClassifierTypes.isTestCase((UClassifier) element)) ||
			AtlieTags.isActivityClass(element) ||
			AtlieTags.isSubProcess(element);
	}

	/**
	 * プロジェクトビューで選択されているモデル要素を取得します。
	 * 
	 * @return 選択されているモデル要素
	 */
	protected UModelElement getSelectedElement() {
		// The selection is read each time this is called, and prepare calls it only when no target
		// has been set.
		return ProjectSelection.instance().getSelectedModelElementFromProjectView();
	}

	/**
	 * 指定された図を構成するすべてのプレゼンテーションを対象に、パーナーの
	 * 作成を行います。<p>
	 * パーナーの作成が必要なクラスのプレゼンテーションについて、
	 * パーナーを作成します。
	 * 
	 * @param diagram UDiagram オブジェクト
	 */
	protected void createPartners(UDiagram diagram) {
		// All presentations on the diagram are scanned, not just the ones created by this command.
		List presentations = diagram.getPresentations();
		for (int i = 0; i < presentations.size(); i++) {
			IUPresentation presentation = (IUPresentation) presentations.get(i);
			// The check is made on the model, and the presentation is then cast to
			// IClassifierPresentation on the assumption that a classifier model means a classifier
			// presentation.
			if (PresentationCheck.isClassifier(presentation.getModel())) {
				IClassifierPresentation cp = (IClassifierPresentation) presentation;
				// Relations toward the interface are dispatched again only after the partner
				// exists, since createPartner runs first.
				if (cp.needCreatePartner()) {

					// パーナープレゼンテーションを作成します。
					createPartner(cp, diagram);

					// インタフェースに対する関係を振り分け直します。
					cp.dispatchRelationsForInterface();
				}
			}
		}
	}

	/**
	 * <code>CreatePartnerCommand</code>を使って、指定されたプレゼンテーション
	 * のパーナーを作成します。
	 * 
	 * @param subject 元のプレゼンテーション
	 * @param view 配置先の図
	 */
	private void createPartner(IClassifierPresentation subject, UDiagram view) {

		// コマンドを生成します。
		CreatePartnerCommand cmd = new CreatePartnerCommand();

		// クラス図をコマンドにセットします。
		cmd.setDiagram(view);

		// モデル要素のプレゼンテーションをコマンドにセットします。
		cmd.setClassifierPresentation(subject);

		// 最初の依存（なければ最初の使用依存）のプレゼンテーションをコマンドにセットします。
		IDependencyPresentation link = subject.getFirstDependency();
		// The first dependency is preferred and the first usage is the fallback; if neither
		// exists, null is passed to the command.
		if (link == null) {
			link = subject.getFirstUsage();
		}
		cmd.setBinaryRelation(link);

		// コマンドを実行します。
		callCommand(cmd);
	}

	/**
	 * ターゲットを指定します。<br>
	 * 基本的にはプロジェクトビューから
	 * 動的に取得しますが、別クラスから呼び出される場合など、
	 * コンテキストと異なる要素を対象に指定したい場合はこの
	 * メソッドを使用します。
	 * 
	 * @param target クラス図の対象となるモデル要素
	 */
	public void setTarget(UModelElement target) {
		// A target set here survives prepare, which replaces only a null target.
		this.target = target;
	}
}
