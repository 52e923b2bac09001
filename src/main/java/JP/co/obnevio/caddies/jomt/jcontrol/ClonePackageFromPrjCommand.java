/*
 * Copies a package, subsystem or model together with everything under it into a sibling package in
 * the same namespace, and then rewires every reference so that the copy points at copied elements.
 * execute temporarily changes settings on the project view and runs the inherited command.
 * cloneElement then calls clonePackage, which builds the whole package tree first and then clones
 * its contents, before running a fixed chain of fix-up passes. Four maps record package and
 * diagram pairs in both directions, alongside the inherited cloneMappings, useCaseClones,
 * entityStore and cloneCounter. The fix-up passes read these maps, so they only work after the
 * cloning steps have filled them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class diagram自身が属しているnamespace(package)の情報もcloneします
 */
public class ClonePackageFromPrjCommand extends CloneModelFromPrjCommand {

	/**
	 * このコマンドでClonedされたパッケージ自身を保存するマップ
	 * key=元のpackage, value=clonedされたpackage
	 *
	 */
	private Map clonedPackages = new HashMap();

	/**
	 * このコマンドでClonedされたパッケージ自身を保存するマップ
	 * key=clonedされたpackage, value=元のpackage
	 *
	 */
	private Map originalPackages = new HashMap();

	/**
	 * このコマンドでClonedされたdiagramを保存するマップ
	 * key=元のdiagram, value=clonedされたdiagram
	 *
	 */
	private Map clonedDiagrams = new HashMap();

	/**
	 * このコマンドでClonedされたdiagramを保存するマップ
	 * key=clonedされたdiagram, value=元のdiagram
	 *
	 */
	private Map originalDiagrams = new HashMap();

	public ClonePackageFromPrjCommand() {
		super();
	}

	////////////////////////////////////////
	//
	// public methods
	//
	////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {

		// コピー中は表示の設定を一時的に変更し、終了後に元に戻す
		DiagramView2 view = AppContext.application.getProjectView();
		// The view's load-ready flag and the controller's row height are saved here and written
		// back after super.execute() returns, so the view ends with the values it had before the
		// copy.
		boolean orgReadyOTR = view.isLoadReady();
		view.setLoadReady(true);

		ClassifierViewController classifierViewController = view.getClassifierViewController();
		int orgRowHeight = classifierViewController.getRowHeight();
		// The row height stays at 1 for the whole copy and is restored at the end of execute.
		classifierViewController.setRowHeight(1);

		// Java dispatches any call the inherited command makes to cloneElement, cloneDiagram,
		// cloneAssociation, cloneAssociationClass, fixNamespaces or shouldClearSubmachine to the
		// overrides in this class.
		super.execute();

		view.setLoadReady(orgReadyOTR);

		classifierViewController.setRowHeight(orgRowHeight);
	}

	////////////////////////////////////////
	//
	// override methods
	//
	////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 *
	 * package とそのpackage配下のmodel elementを複製する
	 */
	@Override
	protected UModelElement cloneElement(UModelElement source)
			throws IllegalModelTypeException {
		// The source is cast to UPackage, so a source that is not a package throws
		// ClassCastException. The passes below run only after the whole tree has been cloned,
		// because each one looks elements up in the maps that cloning filled.
		// removeInvalidRelations and remapNoteAnchors both walk the diagrams recorded by
		// cloneDiagram.
		UModelElement root = null;

		// package下のmodel elementのcloneを行う。
		root = clonePackage((UPackage) source, true);

		// Namespaceの参照を変更する。
		fixNamespaces();

		// class 属性のfeature type セットを正しくする
		fixFeatureTypes();

		// operationのParameter setを修正する
		fixParameterTypes();

		// generalization setを修正する
		fixGeneralizations();

		// dependency setを修正する
		fixDependencies();

		// associationclass setを修正する
		removeDuplicateAssociations();

		// templateを正しく修正する
		fixTemplates();

		// primary key を再設定する
		fixPrimaryKeys();

		// Includeのbase classを変換して正しくする
		fixIncludeBases();

		// extendのbase classを変換して正しくする
		fixExtendBases();

		// ER diagramへの参照を取り除く
		removeTableReferences();

		// Presentationのモデルをクローン先へ移動しておく
		removeInvalidRelations();

		// NoteAnchor の Class 配置対策
		remapNoteAnchors();

		// クローンされたライン、クラスのハイパーリンク対応
		updateHyperlinks();

		// show information of cloned elements
		showTraceabilityMaps(source);

		// This is the clone of the source package, already renamed by uniqueName and registered in
		// every map.
		return root;
	}

	/**
	 * パッケージのクローンを作成し、配下の要素をクローンし作成されたオブジェクトをセットする。
	 *
	 * @param rootPackage
	 *            クローンするパッケージ
	 * @param forcedMode
	 *            強制モード
	 * @return クローンされたパッケージ
	 * @throws IllegalModelTypeException
	 *             モデル要素の型が不正な場合
	 */
	private UModelElement clonePackage(UPackage rootPackage, boolean forcedMode)
			throws IllegalModelTypeException {
		// The clone is created in the source's own namespace, so it sits beside the original. That
		// namespace is cast to UPackage, which means a source whose owner is not a package throws
		// ClassCastException. cloneSubsystem returns the existing clone when the subsystem is
		// already in clonedPackages.
		UPackage root = null;

		// rootPackageによって場合分け
		if (rootPackage instanceof USubsystem) {
			// rootPackageがsubsystemの場合
			root = cloneSubsystem((USubsystem) rootPackage, (UPackage) rootPackage.getNamespace());
		} else if (rootPackage instanceof UModel) {
			// rootPackageがmodelの場合
			root = cloneModel((UModel) rootPackage, (UPackage) rootPackage.getNamespace());
		} else {
			// This branch handles ordinary packages. Only this root package is renamed afterwards;
			// nested packages keep their names because each one lives inside a freshly cloned
			// parent.
			root = copyPackage(rootPackage, (UPackage) rootPackage
					.getNamespace());
		}

		// cloneされたパッケージは名称を変更する
		root.setNameString(uniqueName(root, makeCloneName(rootPackage,
				forcedMode)));
		// The pair is written straight into both local maps and into cloneMappings' clone and
		// original maps, whichever helper created it. cloneModel, for one, fills cloneMappings
		// only through registerClone.
		clonedPackages.put(rootPackage, root);
		originalPackages.put(root, rootPackage);
		cloneMappings.getClones().put(rootPackage, root);
		cloneMappings.getOriginals().put(root, rootPackage);

		// Nested packages must be cloned before cloneContents runs. cloneContents finds each
		// sub-package's target through clonedPackages.get, and without this step that lookup would
		// give null.
		cloneNestedPackages(rootPackage, root);

		// ルートパッケージ配下の要素をコピーする
		cloneContents(rootPackage, root);

		return root;
	}

	/**
	 * パッケージのモデル要素コピーを行う。
	 *
	 * @param pack
	 *            クローン元のパッケージ
	 * @param root
	 *            クローンされたパッケージ
	 * @throws IllegalModelTypeException
	 *             モデル要素の型が不正な場合
	 */
	private void cloneContents(UPackage pack, UPackage root)
			throws IllegalModelTypeException {
		// パッケージ配下の要素一覧を取得する
		List allOwnedElements = listPackageContents(pack);

		// Each element returned by listPackageContents is dispatched by type. Elements that are
		// not packages, classifiers or diagrams are skipped.
		for (Iterator i = allOwnedElements.iterator(); i.hasNext();) {
			// モデルエレメントを取り出す
			UModelElement element = (UModelElement) i.next();
			// A nested package recurses with its clone as the new root, so its classifiers and
			// diagrams land in the matching cloned sub-package.
			if (element instanceof UPackage) {
				cloneContents((UPackage) element,
					(UPackage) clonedPackages.get(element));
			} else if (element instanceof UClassifier) {
				// The specific classifier kinds are tested before the generic cloneClassifier
				// fallback, so, for example, an association class reaches cloneAssociationClass
				// and its guards. Every call passes forcedMode false.
				UModelElement newClone = null;
				if (element instanceof UUseCase) {
					newClone = cloneUseCase((UUseCase) element, root, false);
				} else if (element instanceof UAssociationClass) {
					newClone = cloneAssociationClass(
							(UAssociationClass) element, root, false);
				} else if (element instanceof UNode) {
					newClone = cloneNode((UNode) element, root, false);
				} else if(element instanceof UComponent) {
					newClone = cloneComponent((UComponent)element, root, false);
				} else if(element instanceof UArtifact) {
					newClone = cloneArtifact((UArtifact)element, root, false);
				} else {
					newClone = cloneClassifier((UClassifier) element, root,
							false);
				}
				
				// newClone is null when a clone method refuses, as cloneAssociationClass does for
				// an element that is already cloned. The classifier's diagrams are therefore
				// copied only for a classifier cloned by this call.
				if (newClone != null) {
					SimpleModelElement uml = (SimpleModelElement) SimpleUmlUtil
							.getSimpleUml(element);
					// Requirement classifiers ask getDiagrams with the flag false; every other
					// classifier asks with true.
					boolean isSearchForward = true;
					if (uml.getElement() instanceof UClassifier
							&& ClassifierTypes
									.isRequirement((UClassifier) uml
											.getElement())) {
						isSearchForward = false;
					}
					List diagrams = uml.getDiagrams(isSearchForward);
					for (Iterator j = diagrams.iterator(); j.hasNext();) {
						Object object = j.next();
						// A table result copies the requirement diagrams of the element into the
						// new clone. This happens once for each table the list contains.
						if (object instanceof UModelElementTable) {
							copyRequirementDiagrams(element, newClone);
						} else {
							UDiagram diagram = (UDiagram) object;
							// The diagram is cloned into the clone of its owning namespace. If
							// that namespace was not cloned, the lookup gives null and null is
							// passed as the root.
							UModelElement matrixNS = (UModelElement) cloneMappings.getClones().get(getOwningNamespace(diagram));
							cloneDiagram((UDiagram)object, matrixNS, false);
						}
					}
				}

			} else if (element instanceof UDiagram) {
				// Diagrams owned directly by the package, or found only through its views, are
				// cloned into the cloned package.
				cloneDiagram((UDiagram) element, root, false);
			}
		}

		// 既存のMatrix Diagramを新しいクラス図に同期させる
		cloneMatrixDiagrams(allOwnedElements);

		// Both post-passes run only after the loop. Each one fetches the clones of this list's
		// matrix, activity and statechart diagrams from cloneMappings, and syncStateSubmachines
		// also needs the submachines' own diagrams to be cloned before it can redirect them.
		syncStateSubmachines(allOwnedElements);
	}

	/**
	 * 指定されたパッケージ配下のエレメント一覧を取得する。 対象エレメント= 内包する子要素+ビューのみ存在する要素
	 *
	 * @param pack
	 *            パッケージ
	 * @return パッケージ配下の要素リスト
	 */
	private List listPackageContents(UPackage pack) {
		// The result starts with the owned elements. Diagrams reported by getDiagrams are then
		// appended only if the list does not already hold them, so no diagram appears twice.
		List allOwnedElements = new ArrayList();

		// 内包するエレメントを取得
		allOwnedElements.addAll(pack.getAllOwnedElements());
		
		// 要素に含まれないが、配下の図にのみ存在する要素を取得
		SimpleModelElement simplePack = new SimpleModelElement(entityStore,pack);
		List diagrams = simplePack.getDiagrams();
		for(Iterator i = diagrams.iterator(); i.hasNext(); ) {
			UDiagram diagram = (UDiagram)i.next();
			if(!allOwnedElements.contains(diagram)) {
				allOwnedElements.add(diagram);
			}
		}
		// The owned elements come first, followed by diagrams that exist only in views.
		return allOwnedElements;
	}
	
	/**
	 * パッケージの中にさらにサブパッケージがあり、そのサブパッケージの中にさらにサブパッケージが
	 * あり・・・というように深く入っている場合に、それをクローンするメソッド。 再帰的に呼ばれる。
	 *
	 * @param parentPackage
	 *            クローン元の親パッケージ
	 * @param clonedParent
	 *            クローン後の親パッケージ
	 */
	private void cloneNestedPackages(UPackage parentPackage,
			UPackage clonedParent) {
		// パッケージ内部のnamespace候補を取得
		List islands = parentPackage.getAllOwnedElements();
		// 取得したnamespace候補について繰り返し処理
		for (int i = 0; i < islands.size(); i++) {
			// getAllOwnedElements is read once, and every element that is not a package is ignored
			// here.
			UModelElement island = (UModelElement) islands.get(i);
			// Each package clone becomes the parent for the next level of recursion. The cloned
			// package tree therefore mirrors the source tree before any classifier is copied.
			if (island instanceof UPackage) {
				UPackage clone = null;
				if (island instanceof USubsystem) {
					// cloneSubsystem returns the existing clone if an association end already
					// caused this subsystem to be cloned.
					clone = cloneSubsystem((USubsystem) island, clonedParent);
				} else if (island instanceof UModel) {
					clone = cloneModel((UModel) island, clonedParent);
				} else {
					clone = copyPackage((UPackage) island, clonedParent);
				}
				// 再帰的に呼び出して、deep-copyを実現
				cloneNestedPackages((UPackage) island, clone);
			}
		}
	}

	/**
	 * モデルをparent内にクローン。
	 *
	 * @param model
	 *            モデル
	 * @param parent
	 *            クローン後の親パッケージ
	 * @return クローンしたモデル
	 */
	private UPackage cloneModel(UModel model, UPackage parent) {
		// The new model is created under the given parent with the source's name, and renaming is
		// left to the caller. Unlike cloneSubsystem, this method does not check for an earlier
		// clone.
		UModel newModel = new SimpleModel(entityStore).createModel(parent);
		newModel.setNameString(model.getNameString());

		clonedPackages.put(model, newModel);
		originalPackages.put(newModel, model);

		// クローン元とクローン先の対応を登録する
		cloneMappings.registerClone(model, newModel);

		// updateReferences is given the source model first and its clone second.
		ObjectFlowStateUtil.updateReferences((UModelElement)model, newModel);
		
		return newModel;
	}

	/**
	 * パッケージcopyを作成。
	 *
	 * @param pkg
	 *            パッケージ
	 * @param parent
	 *            クローン後の親パッケージ
	 * @return クローンしたパッケージ
	 */
	private UPackage copyPackage(UPackage pkg, UPackage parent) {
		// The new package is created under parent with the source's name, and renaming is left to
		// the caller.
		UPackage newPkg = new SimplePackage(entityStore).createPackage(parent);
		newPkg.setNameString(pkg.getNameString());

		// The pair goes into the local maps, into cloneMappings' clone and original maps, and
		// through registerClone, so it can be found through any of them.
		clonedPackages.put(pkg, newPkg);
		originalPackages.put(newPkg, pkg);
		cloneMappings.getClones().put(pkg, newPkg);
		cloneMappings.getOriginals().put(newPkg, pkg);
		cloneMappings.registerClone(pkg, newPkg);

		// Here updateReferences is given the new package first and the source second.
		ObjectFlowStateUtil.updateReferences((UModelElement)newPkg, pkg);
		
		return newPkg;
	}

	/**
	 * サブシステムをparent内にクローン。
	 *
	 * @param srcSubsystem
	 *            サブシステム
	 * @param parent
	 *            クローン後の親パッケージ
	 * @return パッケージ
	 */
	private UPackage cloneSubsystem(USubsystem srcSubsystem, UPackage parent) {
		// Returning the existing clone makes repeated calls harmless. This method can be reached
		// both from the package walk and from association ends in cloneAssociation and
		// cloneAssociationClass.
		if (clonedPackages.get(srcSubsystem) != null) {
			return (UPackage) clonedPackages.get(srcSubsystem);
		}

		USubsystem clonedSubsystem = new SimpleSubsystem(entityStore)
				.createSubsystem(parent);
		clonedSubsystem.setNameString(srcSubsystem.getNameString());

		// The subsystem is registered before cloneAssociationEnds runs. When an association end's
		// type is this same subsystem, the nested cloneSubsystem call then hits the guard above
		// and returns this clone instead of recursing without end.
		clonedPackages.put(srcSubsystem, clonedSubsystem);
		originalPackages.put(clonedSubsystem, srcSubsystem);
		cloneMappings.getClones().put(srcSubsystem, clonedSubsystem);
		cloneMappings.getOriginals().put(clonedSubsystem, srcSubsystem);
		cloneMappings.registerClone(srcSubsystem, clonedSubsystem);

		// The subsystem pair is also recorded through registerSubsystemClone, with the flag false.
		cloneMappings.registerSubsystemClone(srcSubsystem, clonedSubsystem, false);

		// 関連(と関連クラス)の情報をクローンする
		cloneAssociationEnds(srcSubsystem);
		
		// updateReferences is given the clone first and the source second, the same order
		// copyPackage uses.
		ObjectFlowStateUtil.updateReferences((UModelElement)clonedSubsystem, srcSubsystem);

		return clonedSubsystem;
	}

	/**
	 * クローンされた図のPresentationのModelを、クローン先の要素へ付け替える
	 *
	 * @throws IllegalModelTypeException
	 *             不正な型へのキャストを行う場合送出される
	 */
	private void removeInvalidRelations() throws IllegalModelTypeException {
		// Clone Element から元 Element へのマップを作成する。
		Map map = new HashMap();
		// The map is the inverse of relatedOriginals, with each value becoming a key for its
		// original key. If two keys share a value, the key iterated last wins.
		for (Iterator i = cloneMappings.getRelatedOriginals().keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			Object modelElement = cloneMappings.getRelatedOriginals().get(key);
			map.put(modelElement, key);
		}

		// Diagram の一覧を取り出し、PresentationのModelを調べる
		for (Iterator ite = originalDiagrams.keySet().iterator(); ite.hasNext();) {
			// The keys of originalDiagrams are the cloned diagrams. Presentations on the clones
			// are therefore moved from original elements to their copies.
			UDiagram diagram = (UDiagram) ite.next();

			// Presentationsを直接アクセスするのは危険なので複写を用いる
			List list = diagram.getPresentations();
			IUPresentation[] presentations = (IUPresentation[]) list
					.toArray(new IUPresentation[list.size()]);

			// Each presentation is moved at most once, to the first map that matches its model.
			for (int i = 0; i < presentations.length; i++) {
				IUPresentation p = presentations[i];
				UModelElement model = p.getModel();
				// The maps are tried from the most specific to the general clones map, and the
				// first match wins. Association classes skip the classifier-clone branch and fall
				// through to the later maps. The flag marks presentations whose effective model
				// was swapped for an object flow state's type.
				boolean isObjFlowState = false;
				
				// 外部エンティティ・データストアの場合は型のモデルを対象とする
				if (model instanceof UObjectFlowState
						&& (ClassifierTypes
								.isExternalEntityObjectFlowState((UObjectFlowState) model) || 
								ClassifierTypes
								.isDataStoreObjectFlowState((UObjectFlowState) model))) {
					// For external-entity and data-store object flow states, the model is replaced
					// by the classifier inside the state's UClassifierInState type. That type is
					// cast without a check.
					model = ((UClassifierInState) ((UObjectFlowState) model)
							.getType()).getType();
					isObjFlowState = true;
				}

				// UseCase
				if (useCaseClones.containsKey(model)) {

					// このpresentationをcloneされたUseCaseの下に移動する
					movePresentation(p, (UModelElement) useCaseClones
							.get(model));
				}
				// Association Class 以外
				else if (!(model instanceof UAssociationClass)
						&& cloneMappings.getClassifierClones()
							.containsKey(model)) {
				    
				    // For such a state the presentation stays on the object flow state, and the
				    // cloned classifier is handed to replaceObjectFlowStateType instead of moving
				    // the presentation.
				    if (isObjFlowState) {
                        replaceObjectFlowStateType(p, (UModelElement) cloneMappings.getClassifierClones()
                                .get(model));
				    } else {
                        // このpresentationがcloneされたsubsystemの下に移動
                        movePresentation(p, (UModelElement) cloneMappings.getClassifierClones()
                                .get(model));
				    }
				} else if (clonedPackages.containsKey(model)) {
					// このpresentationが移動されたパッケージの下に移動
					movePresentation(p, (UModelElement) clonedPackages
							.get(model));

				} else if (cloneMappings.getReplacements().containsKey(
						model)) {
					// オブジェクトを新しい図のなかへ移動
					movePresentation(p, (UModelElement) cloneMappings.getReplacements().get(model));

				} else if (map.containsKey(model)) {
					// このpresentationが移動されたパッケージの下に移動
					movePresentation(p, (UModelElement) map.get(model));

				} else if (cloneMappings.getClones().containsKey(model)) {
					// This is the last fallback. After the chain, copyClassifierBinding gets the
					// element that was looked up before any move and whatever p holds after it;
					// the two are the same when nothing matched.
					movePresentation(p, (UModelElement) cloneMappings.getClones().get(model));
				}

				// ClassifierBinding 系の対策
				copyClassifierBinding(model, p.getModel());
			}
		}
	}

	/**
	 * ClonePackage/Subsystem に置かれた NoteAnchor の 紐付け対策
	 *
	 * @throws IllegalModelTypeException
	 *             不正な型へのキャストを行う場合
	 */
	private void remapNoteAnchors() throws IllegalModelTypeException {
		// Clone Element から元 Element へのマップを作成する。
		Map map = new HashMap();
		// The same inverse of relatedOriginals is built as in removeInvalidRelations. Here it is
		// used only by remapComment.
		for (Iterator i = cloneMappings.getRelatedOriginals().keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			Object modelElement = cloneMappings.getRelatedOriginals().get(key);
			map.put(modelElement, key);
		}

		// This pass walks the presentations of the cloned diagrams, after removeInvalidRelations
		// has already repointed their models.
		for (Iterator ite = originalDiagrams.keySet().iterator(); ite.hasNext();) {
			UDiagram diagram = (UDiagram) ite.next();
			for (Iterator it = diagram.getPresentations().iterator(); it
					.hasNext();) {
				IUPresentation p = (IUPresentation) it.next();
				if (p instanceof INoteAnchorPresentation) {
					INoteAnchorPresentation anchor = (INoteAnchorPresentation) p;

					// An anchor on an attribute or operation is redirected only when getClones
					// holds a clone of that feature. Any other anchor takes the model of its
					// second server instead.
					UModelElement annotatedElement = anchor.getAnnotatedElement();
					if (annotatedElement instanceof UAttribute ||
							annotatedElement instanceof UOperation) {
						if (cloneMappings.getClones().containsKey(annotatedElement)) {
							anchor.setAnnotatedElement((UModelElement) cloneMappings.getClones().get(
									annotatedElement));
						}
					} else {
						// getServerNum() > 1 guarantees that server index 1 exists before it is
						// read.
						if (p.getServerNum() > 1
								&& p.getServer(1).getModel() != null) {
							UModelElement model = p.getServer(1).getModel();
							anchor.setAnnotatedElement(model);

							// The note's comment gets the anchored model added unless it already
							// lists it. replaceAnnotatedElement is called with null as the element
							// to remove.
							UComment comment = (UComment) anchor
									.getNotePresentation().getModel();
							if (comment != null) {
								if (!comment.getAnnotatedElement().contains(model)) {
									replaceAnnotatedElement(comment, null, model);
								}
							}
						}
					}

				} else {
					// A presentation that is not an anchor is handled only if its model is a
					// UComment; its annotated elements are then redirected.
					UModelElement e = p.getModel();
					if (e instanceof UComment) {
						remapComment(map, e);
					}
				}
			}
		}
	}

	/**
	 * ClonePackage/Subsystem に置かれた UComment の 関連要素対策
	 *
	 * @param map
	 *            Clone Element から元 Element へのマップ
	 * @param e
	 *            Model element to remap
	 */
	private void remapComment(Map map, UModelElement e) {
		// The maps are tried in the same order as in removeInvalidRelations, and each annotated
		// element is replaced by at most one match. Elements that match no map stay as they are.
		List list = ((UComment) e).getAnnotatedElement();

		// 直接操作すると ConcurrentModificationException が出る
		List copied = new ArrayList(list);
		for (Iterator ite = copied.iterator(); ite.hasNext();) {
			UModelElement annotatedElement = (UModelElement) ite.next();

			if (useCaseClones.containsKey(annotatedElement)) {
				// cloneされたUseCaseを参照させる
				UModelElement next = (UModelElement) useCaseClones
						.get(annotatedElement);
				replaceAnnotatedElement((UComment) e, annotatedElement, next);

			} else if (!(annotatedElement instanceof UAssociationClass)
					&& cloneMappings.getClassifierClones()
							.containsKey(annotatedElement)) {
				UModelElement next = (UModelElement) cloneMappings.getClassifierClones().get(annotatedElement);
				replaceAnnotatedElement((UComment) e, annotatedElement, next);

			} else if (clonedPackages.containsKey(annotatedElement)) {
				// Cloned Package を参照させる
				UModelElement next = (UModelElement) clonedPackages
						.get(annotatedElement);
				replaceAnnotatedElement((UComment) e, annotatedElement, next);

			} else if (cloneMappings.getReplacements()
					.containsKey(annotatedElement)) {
				UModelElement next = (UModelElement) cloneMappings.getReplacements().get(annotatedElement);
				replaceAnnotatedElement((UComment) e, annotatedElement, next);

			} else if (map.containsKey(annotatedElement)) {
				UModelElement next = (UModelElement) map.get(annotatedElement);
				replaceAnnotatedElement((UComment) e, annotatedElement, next);

			} else if (cloneMappings.getClones().containsKey(annotatedElement)) {
				UModelElement next = (UModelElement) cloneMappings.getClones().get(annotatedElement);
				replaceAnnotatedElement((UComment) e, annotatedElement, next);
			}
		}
	}

	/**
	 * モデル要素の更新する。
	 *
	 * @param comment
	 *            モデル要素
	 * @param before
	 *            更新前のモデル要素
	 * @param after
	 *            更新後のモデル要素
	 */
	private void replaceAnnotatedElement(UComment comment,
			UModelElement before, UModelElement after) {
		// The change goes through the SimpleComment wrapper, which removes before and then adds
		// after, so one reference is swapped for the other.
		SimpleComment newComment = (SimpleComment) SimpleUmlUtil
				.getSimpleUml(comment);
		newComment.removeAnnotatedElement(before);
		newComment.addAnnotatedElement(after);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UDiagram cloneDiagram(UDiagram source, UModelElement root,
			boolean forcedMode) {
		// A pair is recorded only for a non-null clone. removeInvalidRelations and
		// remapNoteAnchors read these two maps to decide which diagrams to walk.
		UDiagram diagram = super.cloneDiagram(source, root, forcedMode);
		if (diagram != null) {
			clonedDiagrams.put(source, diagram);
			originalDiagrams.put(diagram, source);
		}
		return diagram;
	}

	/**
	 * Namespaceをなおす。
	 *
	 */
	@Override
	protected void fixNamespaces() {
		// クローンされたclassifierのNamespaceをクローン先に付け替える
		for (Iterator i = cloneMappings.getClassifierOriginals()
				.keySet().iterator(); i.hasNext();) {
			// For each classifier key, its current namespace is looked up first among classifier
			// clones, as for a nested classifier's owner, and then in clonedPackages. When a match
			// is found, the classifier is moved into that clone.
			UClassifier c = (UClassifier) i.next();
			UNamespace originalNS = c.getNamespace();
			UNamespace clonedNS = null;
			if (cloneMappings.getClassifierClones()
					.containsKey(originalNS)) {
				clonedNS = (UNamespace) cloneMappings.getClassifierClones()
						.get(originalNS);
				((SimpleModelElement) SimpleUmlUtil.getSimpleUml(c))
						.setNamespace(clonedNS, c);
			} else if (clonedPackages.containsKey(originalNS)) {
				clonedNS = (UNamespace) clonedPackages.get(originalNS);
				((SimpleModelElement) SimpleUmlUtil.getSimpleUml(c))
						.setNamespace(clonedNS, c);
			} else if (c instanceof UAssociationClass) {
				// An association class whose namespace was not cloned gets a suffix if its name
				// clashes. With the name "Link" and cloneCounter 2, it becomes "Link_2".
				UAssociationClass assClass = (UAssociationClass) c;
				if (hasSameNamedAssociationClass(assClass)) {
					// UAssociationClassが同一のネームスペースに複数存在できるようにする対処
					assClass.setNameString(assClass.getNameString() + "_"
							+ cloneCounter);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected UAssociationClass cloneAssociationClass(UAssociationClass source,
			UNamespace root, boolean forcedMode) {

		// 関連クラスがクローン済みの場合
		if (cloneMappings.getClassifierClones()
				.containsKey(source) || cloneMappings.getClones().containsKey(source) || cloneMappings.getClassifierOriginals().containsKey(source)
				|| cloneMappings.getOriginals().containsKey(source)) {
			// null is returned when the source is already a clone or already has one, in either
			// map pair. cloneContents skips null, and hasSameNamedAssociationClass returns false
			// for it.
			return null;
		}

		// 関連端の型をクローンする
		UAssociationEnd ae;
		UPackage ns;
		// Ends 0 and 1 are read, so both connections must exist. If an end type's namespace was
		// cloned, the type is cloned into that namespace's clone before the inherited method runs.
		for (int i = 0; i < 2; i++) {
			ae = source.getConnection(i);
			ns = (UPackage) clonedPackages.get(ae.getType().getNamespace());
			if (ns != null) {
				UClassifier uc = ae.getType();
				if (uc instanceof USubsystem) {
					cloneSubsystem((USubsystem) uc, ns);
				} else {
					cloneClassifier(uc, ns, false);
				}
			}
		}

		// The inherited method performs the actual association class copy.
		return super.cloneAssociationClass(source, root, forcedMode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shouldClearSubmachine() {
		// This answers false to the inherited shouldClearSubmachine hook. Submachine references
		// are reconciled afterwards in syncStateSubmachines.
		return false;
	}

	/**
	 * ACD, SMDの既存のサブマシンを更新する
	 *
	 * @param list
	 *            Model Element のリスト
	 * @throws IllegalModelTypeException
	 *             不正な型へのキャストを行う場合
	 *
	 */
	private void syncStateSubmachines(List list)
			throws IllegalModelTypeException {

        // The list holds source elements. Each diagram's clone is fetched from getClones, and the
        // submachine states on that clone are checked.
        Iterator i = list.iterator();
        while (i.hasNext()) {
			Object e = i.next();
			if (e instanceof UActivityDiagram) {
				UActivityDiagram diagram = (UActivityDiagram) e;

				// diagram の全ての presentation を取り出す
				List pList = ((UActivityDiagram) cloneMappings.getClones().get(diagram)).getPresentations();
				for (int j = 0; j < pList.size(); j++) {
					IUPresentation p = (IUPresentation) pList.get(j);

					if (p instanceof ISubactivityStatePresentation) {

						USubactivityState state = (USubactivityState) p.getModel();
						SimpleSubactivityState sstate = new SimpleSubactivityState(entityStore, state);

						UStateMachine machine = state.getSubmachine();
						if (machine != null) {
							// Activity Diagram Clone との対応マップからデータを引き出し、サブマシンとして登録する。
							UActivityDiagram oldRef = (UActivityDiagram) machine.getDiagram();
							// The new reference is the clone of the submachine's diagram, if that
							// diagram was cloned in this command.
							UActivityDiagram newRef = (UActivityDiagram) cloneMappings.getClones().get(oldRef);
							// A submachine whose diagram was cloned is switched to the clone;
							// otherwise it is detached only when StateVertexUtil allows it, and
							// else it keeps the original.
							if (newRef != null) {
								sstate.addStateMachine(newRef.getActivityGraph());
							} else {
								// クローン先が無く、外せる場合はサブマシンを外す
                                if (StateVertexUtil.canDetach((UElement) state)) {
									sstate.setSubmachine(null);
								}
							}
						}
					}
				}
			}
			else if (e instanceof UStateChartDiagram) {
				UStateChartDiagram diagram = (UStateChartDiagram) e;

				// diagram の全ての presentation を取り出す
				List pList = ((UStateChartDiagram) cloneMappings.getClones().get(diagram)).getPresentations();
				for (int j = 0; j < pList.size(); j++) {
					IUPresentation p = (IUPresentation) pList.get(j);

					if (p instanceof ISubmachineStatePresentation) {
						USubmachineState state = (USubmachineState) p.getModel();
						SimpleSubmachineState sstate = new SimpleSubmachineState(entityStore, state);

						UStateMachine machine = state.getSubmachine();
						if (machine != null) {
							// State Chart Diagram Clone との対応マップからデータを引き出し、サブマシンとして登録する。
							UStateChartDiagram oldRef = (UStateChartDiagram) machine.getDiagram();
							UStateChartDiagram newRef = (UStateChartDiagram) cloneMappings.getClones().get(oldRef);
							// A statechart submachine is redirected only when its diagram has a
							// clone. Unlike the activity case, it is never detached, so it keeps
							// the original machine otherwise.
							if (newRef != null) {
								sstate.setSubmachine(newRef.getStateMachine());
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 既存のDiagramを参照する Matrix Diagram をクローンする.
	 *
	 * @param list
	 *            Model Element のリスト
	 * @throws IllegalModelTypeException
	 *
	 */
	private void cloneMatrixDiagrams(List list)
			throws IllegalModelTypeException {

        // Only matrix diagrams in the list are handled, and the presentations of each clone are
        // remapped.
        Iterator i = list.iterator();
        while (i.hasNext()) {
			Object e = i.next();
			if (e instanceof UMatrixDiagram) {
				UMatrixDiagram diagram = (UMatrixDiagram) e;
				UMatrixDiagram clonedDiagram = (UMatrixDiagram) cloneMappings.getClones().get(diagram);
				remapMatrixPresentations(clonedDiagram);
			}
		}
	}

	/**
	 * クローンしたマトリックス図のPresentationのModelを変更する。
	 *
	 * @param diagram
	 *            マトリックス図
	 * @throws IllegalModelTypeException
	 *             モデル要素の型が不正な場合
	 */
	private void remapMatrixPresentations(UMatrixDiagram diagram)
			throws IllegalModelTypeException {
		// Each presentation's model is mapped through getBaseElement. A mapped model is added to
		// entityStore if it is missing there, and the presentation is then moved onto it.
		List pList = diagram.getPresentations();
        Iterator i = pList.iterator();

		while (i.hasNext()) {
			IUPresentation p = (IUPresentation) i.next();
			UModelElement model = p.getModel();
			UModelElement baseElement = getBaseElement(model);

			if (baseElement != null) {

				if (!entityStore.containsEntity(baseElement)) {
					entityStore.addEntity(baseElement);
				}

				// Presentationのモデルを付け替える
				replacePresentationModel(p, baseElement);

			} else if (p instanceof IValueCellPresentation
					&& model instanceof UDependency) {

				UDependency d = (UDependency) model;
				// Only the first client and the first supplier of the dependency are used.
				UModelElement client = (UModelElement) d.getClient().get(0);
				UModelElement server = (UModelElement) d.getSupplier().get(0);
				UModelElement clonedClient = getDependentElement(client);
				UModelElement clonedServer = getDependentElement(server);

				// 既存の値モデルを探す
				UDependency newModel = MatrixUtilities.getMatrixValueModel(
						clonedServer, clonedClient);

				// The extra lookups run only when neither supplier is an EREntity and the client
				// had no mapping. For example, with client A unmapped and server B mapped to B',
				// the lookups try (B', A) and then (B, A).
				if (!(clonedServer instanceof EREntity)
						&& !(server instanceof EREntity)) {
					// Clientがクローンされていない場合は元の要素でも探す
					if (client.equals(clonedClient)) {
						if (newModel == null)
							newModel = MatrixUtilities.getMatrixValueModel(
									clonedServer, client);
						if (newModel == null)
							newModel = MatrixUtilities.getMatrixValueModel(
									server, clonedClient);
					}
				}

				// When no existing value dependency matches, a new one is created between the
				// mapped client and server, carrying the original's matrix value.
				if (newModel == null) {
					newModel = MatrixUtilities.createMatrixValue(entityStore,
							clonedClient, clonedServer,
							ClassifierTypes.getMatrixValue(d));
				}

				replacePresentationModel(p, newModel);
			}
		}
	}

	/**
	 * clone済みの要素、またはClone済元要素となるものを正確に取得する。
	 *
	 * @param model
	 *            基準となるモデル要素
	 * @return 対応する要素、無い場合はmodel
	 */
	private UModelElement getDependentElement(UModelElement model) {
		// An unmapped element is returned unchanged, so callers always get a non-null element for
		// a non-null input.
		UModelElement changed = getBaseElement(model);

		return changed != null ? changed : model;
	}

	/**
	 * clone済みの要素、またはClone元要素となるものを正確に取得する。
	 *
	 * @param model
	 *            基本となる要素
	 * @return
	 */
	private UModelElement getBaseElement(UModelElement model) {
		// This command's clone map is checked first, then the ElementMappings singleton. The
		// result is null if neither knows the element.
		UModelElement changed = (UModelElement) cloneMappings.getClones()
				.get(model);

		if (changed == null)
			changed = (UModelElement) ElementMappings.getInstance().lookup(model);

		return changed;
	}

	/**
	 * DiagramItem の model を変更する
	 *
	 * @param p
	 *            DiagramItem
	 * @param next
	 *            変更後のモデル
	 * @throws IllegalModelTypeException
	 */
	private void replacePresentationModel(IUPresentation p, UModelElement next)
			throws IllegalModelTypeException {
		// A null presentation is ignored. Both the old and the new model are marked modified, the
		// presentation is removed from the old one and added to the new one, and its model is set
		// last; a null next detaches it.
		if (p == null)
			return;

		UModelElement prev = p.getModel();
		if (prev != null) {
			EntityStore.markModified(prev);
			prev.removePresentation(p);
		}

		if (next != null) {
			EntityStore.markModified(next);
			next.addPresentation(p);
		}

		p.setModel(next);
	}

	/**
	 * ネームスペースに同様の関連クラスが存在するかのチェックを行う。
	 *
	 * @param ac
	 *            チェック対象
	 *
	 * @return ネームスペースに同様の関連クラスが存在する場合はtrue、それ以外の場合false
	 */
	private boolean hasSameNamedAssociationClass(UAssociationClass ac) {
		// A null input returns false. Another association class in the same namespace with an
		// equal name counts as a clash, and the class itself is excluded by identity.
		if (ac == null)
			return false;
        Iterator i = ac.getNamespace().getAllOwnedElements().iterator();
		while (i.hasNext()) {
			UModelElement modelElement = (UModelElement) i.next();
			if (modelElement instanceof UAssociationClass
					&& modelElement != ac
					&& modelElement.getNameString()
							.equals(ac.getNameString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 存在していた関連をクローンする
	 *
	 * @param organizer
	 *            関連をクローン化する対象のサブシステム
	 */
	private void cloneAssociationEnds(USubsystem organizer) {
		// サブシステム内の関連をクローン化する
        Iterator i = organizer.getAssociationEnds().iterator();
		// Each association is cloned into the association's own namespace, not into the cloned
		// subsystem.
		while (i.hasNext()) {
			UAssociationEnd ae = (UAssociationEnd) i.next();
			UAssociation assoc = ae.getAssociation();

			if (assoc instanceof UAssociationClass) {
				UAssociationClass acClone = cloneAssociationClass(
						(UAssociationClass) assoc, assoc.getNamespace(), false);

				// An association class that clashes gets the "_" + cloneCounter suffix. A null
				// result from the guard skips this step.
				if (hasSameNamedAssociationClass(acClone)) {
					// ネームスペースに同様の関連クラスが存在する場合、名称を変更する
					acClone.setNameString(acClone.getNameString() + "_"
							+ cloneCounter);
				}

			} else {
				cloneAssociation(assoc, assoc.getNamespace(), false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected UAssociation cloneAssociation(UAssociation source,
			UNamespace root, boolean forcedMode) {

		// The guard returns null when the association is already a clone or already has one. This
		// stops an association reached from two subsystems from being cloned twice.
		if (cloneMappings.getClones().containsKey(source)
				|| cloneMappings.getOriginals().containsKey(source)) {
			return null;
		}

		// 関連端の型をクローンする
		UAssociationEnd ae;
		UPackage ns;
		// As in cloneAssociationClass, end types whose namespace was cloned are cloned into that
		// clone first.
		for (int i = 0; i < 2; i++) {
			ae = source.getConnection(i);
			ns = (UPackage) clonedPackages.get(ae.getType().getNamespace());
			if (ns != null) {
				UClassifier uc = ae.getType();
				if (uc instanceof USubsystem) {
					cloneSubsystem((USubsystem) uc, ns);
				} else {
					cloneClassifier(uc, ns, false);
				}
			}
		}

		return super.cloneAssociation(source, root, forcedMode);
	}

	/**
	 * 名称の重複をさせないような名前を生成する。
	 *
	 * @param pkg
	 *            対象パッケージ
	 * @param name
	 *            元の名前
	 * @return
	 */
	private String uniqueName(UPackage pkg, String name) {
		// The fallback prefix comes from the package's current name, not from name. For example,
		// if the package is named "Sales" and name is taken, "Sales_0" is tried, then "Sales_1",
		// and so on.
		String preffix = pkg.getNameString() + "_"; //$NON-NLS-1$

		// A name that is not found in the package's namespace is used as it is.
		if (ModelAccess.findByName(pkg.getNamespace(), name) == null)
			return name;

		int counter = 0;
		// The loop ends only when findByName returns null for a candidate.
		while (true) {
			String qname = preffix + counter;

			if (ModelAccess.findByName(pkg.getNamespace(), qname) == null)
				return qname;

			counter++;
		}
	}
}
