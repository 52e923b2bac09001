/*
 * Groups the given generalization presentations by parent and places each group under one shared
 * group presentation, reusing a group that a member already belongs to. execute optionally opens a
 * transaction and asks groupBySupertype for one list per parent. For each list it first detaches
 * presentations whose shared group has a different bundle direction (removeFromSharedGroups), then
 * either creates, places and registers a new group or adds the missing members to the first
 * existing one, and finally copies the list's first non-null fill color to all members. Each group
 * created or reused is kept in groups for getGroups. setPresentations must be called before
 * execute, because groupBySupertype reads the list without a null check.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ColorValue;

/**
 * 選択されたリレーションのグルーピングを行う。
 *
 */
public class SharedStyleGeneralizationCommand extends CreateGeneralizationCommand {
	/**
	 * リレーションプレゼンテーションリスト
	 */
	private List presentations = null;
	
	/**
	 * 単独のタイプかどうか
	 */
	private boolean singleSupertype = false;
	
	/**
	 * 生成したグループのリスト
	 */
	private List groups = new ArrayList();
	
	/**
	 * コンストラクタ
	 */
	public SharedStyleGeneralizationCommand() {
		super();
	}
	
	/**
	 * 選択されたリレーションプレゼンテーションリストをセットする。
	 */
	public void setPresentations(List presentations) {
		// The list is stored as passed, not copied, so changes the caller makes before execute are
		// seen by groupBySupertype and removeFromSharedGroups.
		this.presentations = presentations;
	}
	
	/**
	 * 対象とするダイアグラムを設定する。
	 */
	@Override
	public void setDiagram(UDiagram diagram) {
		// The diagram may be left null; removeFromSharedGroups then takes it from the current
		// diagram view, but only when no presentation list is set.
		this.diagram = diagram;
	}
	
	/**
	 * 単一の親を所有するプレゼンテーションのみかどうかを設定する。
	 * trueの場合、全ての汎化の親を先頭の汎化の親に揃える。
	 * 
	 * @param singleSupertype 単独ならtrue
	 */
	public void setSingleSupertype(boolean singleSupertype) {
		// Read only by groupBySupertype, which with true rewrites the parent of every presentation
		// after the first.
		this.singleSupertype = singleSupertype;
	}
	
	/**
	 * コマンドを実行する。
	 */
	@Override
	public void execute() {
		// プロジェクトを取得
		EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

		// The outer try catches exceptions rethrown by the inner catch-all after it aborts, so
		// every failure ends in one error dialog.
		try {
			try {
				// useTransaction comes from the superclass; when it is false the caller owns the
				// transaction and this method neither begins, ends nor aborts one.
				if (useTransaction) {
					doc.beginTransaction();
				}
				
				// 親でグループ化されたリストが取得可能なイテレータを取得
				Iterator iter = groupBySupertype();
	
				// One pass per parent group; the iteration order follows the HashMap and is not
				// the selection order.
				while (iter.hasNext()) {
					// バンドル方向の異なる共有グループから取り除く
					removeFromSharedGroups();
					
					// All members of this list share one parent: the same super presentation, or
					// the same supertype model in single-supertype mode.
					List presentationList = (List) iter.next();
					
					// 既に属している共有グループを取得する
					List shared = collectSharedGroups(presentationList);
					// With no shared group among the members, a fresh group is created, added to
					// the diagram, raised to the front with depth Integer.MAX_VALUE, given the
					// command's bundle direction, registered and given a bundle point computed
					// from the list.
					if (shared.size() == 0) {
						// 共有グループがなければ新規にグループプレゼンテーションを生成する
						IGeneralizationGroupPresentation group = new GeneralizationGroupPresentation();
						// 生成したグループのリストに追加する
						if (!groups.contains(group)) {
							groups.add(group);
						}
						
						// 配置
						new SimpleDiagram(doc, diagram).addPresentation(group, null);
						// 最前面に配置する
						group.setDepth(Integer.MAX_VALUE);
						// バンドルの指示線の向きを設定
						group.setBundledDirection(direction);
	
						// エンティティストアに登録する
						doc.addEntity(group);
	
						// バンドル点を計算し、設定する
						group.setBundledPoint(calculateBundlePoint(presentationList, group.getBundledDirection()));
						// グループに格納する
						for (int i = 0; i < presentationList.size(); i++) {
							// The bundle point is set before members are added, so it depends only
							// on the list and the direction, not on the group's contents.
							addToGroup(group, (IGeneralizationPresentation) presentationList.get(i));
						}
					} else {
						// 既存のグループプレゼンテーションを対象にして再度グループ化する
						IGeneralizationGroupPresentation group = (IGeneralizationGroupPresentation) shared.get(0);
						
						// 生成したグループのリストに追加する
						if (!groups.contains(group)) {
							// When members belong to several shared groups, only the first one
							// found by collectSharedGroups is reused; the others are left
							// unchanged.
							groups.add(group);
						}
						
						for (int i = 0; i < presentationList.size(); i++) {
							IGeneralizationPresentation p = (IGeneralizationPresentation) presentationList.get(i);
							// Skipping presentations already in the group avoids adding them
							// twice.
							if (!group.contains(p)) {
								addToGroup(group, p);
							}
						}
					}
					// リスト内の汎化が持つ値を全体に揃える
					applyBundleDirection(presentationList, findBundleDirection(presentationList));
				}
	
				// The transaction is ended only after every parent group is processed, so all the
				// groups are committed together.
				if (useTransaction) {
					doc.endTransaction();
				}
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if (useTransaction) {
					doc.abortTransaction();
				}
			} catch (UMLSemanticsException e) {
				MessageDialogs.showError("uml", e.getMessage());
				if (useTransaction) {
					doc.abortTransaction();
				}
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				if (useTransaction) {
					doc.abortTransaction();
				}
			} catch (Exception e) {
				if (useTransaction) {
					doc.abortTransaction();
				}
				throw e;
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		} finally {
		}
	}
	
	/**
	 * このコマンドで生成したグループリストを返す。
	 * @return 生成したグループリスト
	 */
	public List getGroups() {
		// Returns the live list, not a copy, holding both new and reused groups.
		return groups;
	}
	
	/**
	 * リレーションプレゼンテーションリストのうち、最初に値を持つものの値を取得する。
	 * @param list リレーションプレゼンテーションリスト
	 * @return 見つかった値（見つからなければnull）
	 */
	private ColorValue findBundleDirection(List list) {
		// Returns the first fill color that is not null, so with members colored null, red, blue
		// the result is red.
		for (IGeneralizationPresentation presentation : (List<IGeneralizationPresentation>) list) {
			if (ContainmentUtil.getFillColor(presentation) != null) {
				return ContainmentUtil.getFillColor(presentation);
			}
		}
		return null;
	}
	
	/**
	 * リレーションプレゼンテーションリストの全要素に指定の値を設定する。
	 * @param list リレーションプレゼンテーションリスト
	 * @param direction 設定する値（nullなら何もしない）
	 */
	private void applyBundleDirection(List list, ColorValue direction) {
		// With no colored member, existing colors are left as they are.
		if (direction == null) {
			return;
		}
		
		for (IGeneralizationPresentation presentation : (List<IGeneralizationPresentation>) list) {
			ContainmentUtil.setFillColor(presentation, direction);
		}
	}
	
	/**
	 * グループプレゼンテーションに指定のリレーションプレゼンテーションを格納する。
	 * @param group グループプレゼンテーション
	 * @param presentation リレーションプレゼンテーション
	 * @exception PresentationException プレゼンテーションが不正状態のときに発生
	 */
	private static void addToGroup(IGeneralizationGroupPresentation group, IGeneralizationPresentation presentation) throws PresentationException {
		// The model is cast to UGeneralization, so each presentation must have a generalization
		// model.
		UGeneralization gen = (UGeneralization) presentation.getModel();
		
		// 子と親のモデルの整合性を確保する
		gen.getSubtype().ensureWellFormed();
		// Both ends are made well formed before the presentation joins the group.
		gen.getSupertype().ensureWellFormed();
		
		group.add(presentation);
	}
	
	/**
	 * リレーションプレゼンテーションリストを親でグループ化する。
	 * @return 親でグループ化されたリレーションプレゼンテーションリストイテレータを返す
	 */
	private Iterator groupBySupertype() {
		
		// 結果のグループが格納されるMap
		Map presentationMap = new HashMap();
		
		// 単独の親の場合、各サブの親を同じものに差し替える
		if (singleSupertype) {
			// Requires a non-empty list; the first presentation supplies both the parent model and
			// the parent presentation for all the others.
			IGeneralizationPresentation presentation = (IGeneralizationPresentation) presentations.get(0);
			IUPresentation head = presentation.getSuperPresentation();
			UGeneralizableElement parent = ((UGeneralization) presentation.getModel()).getSupertype();
			
			List list = new ArrayList();
			list.add(presentation);
			
			// Starts at 1 because the first presentation already has the target parent.
			for (int i = 1; i < presentations.size(); i++) {
				// 親を設定しなおし
				IGeneralizationPresentation sub = (IGeneralizationPresentation) presentations.get(i);
				list.add(sub);
				
				// このモデルの親を強制変更
				((SimpleGeneralization) SimpleUmlUtil.getSimpleUml((UGeneralization) sub.getModel())).setParent(parent);

				// 親のプレゼンテーションを変更
				sub.setSourcePresentation(head);
			}
			
			// In this mode the map holds exactly one list, keyed by the supertype model.
			presentationMap.put(parent, list);
		} else {
			// 以下、親ごとにグループ化する
			
			for (int i = 0; i < presentations.size(); i++) {
				// Presentations are keyed by their super presentation, so A→P, B→P and C→Q give
				// two lists, [A, B] and [C].
				IGeneralizationPresentation presentation = (IGeneralizationPresentation) presentations.get(i);

				// リレーションが持つ親をキーにして属するリレーションプレゼンテーションリストを取得
				Object keyPresentation = presentationMap.get(presentation.getSuperPresentation());
				
				// A null lookup means this parent has no list yet; lists keep the original
				// relative order of their members.
				if (keyPresentation == null) {
					// 親キーのプレゼンテーションリストが見つからなければ新規作成する
					List list = new ArrayList();
					list.add(presentation);
					presentationMap.put(presentation.getSuperPresentation(), list);
				} else {
					// 既にリストがあるときはそこに追加する
					((List) keyPresentation).add(presentation);
				}
			}
		}
		
		// Map値のイテレータを取得し、リターン
		return presentationMap.values().iterator();
	}
	
	/**
	 * 指定のリレーションプレゼンテーションリストからセットされているグループプレゼンテーションを見つけ出す。
	 * @param list リレーションプレゼンテーションリスト
	 * @return セットされているグループプレゼンテーションリスト
	 */
	private static List collectSharedGroups(List list) {
		// Collects each distinct shared group once, in the order its first member appears in the
		// list.
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			IGeneralizationPresentation p = (IGeneralizationPresentation) list.get(i);
			if (p.isShared()) {
				IGeneralizationGroupPresentation group = p.getSharedGroup();
				if (!result.contains(group)) {
					result.add(group);
				}
			}
		}
		return result;
	}
	
	/**
	 * 共有グループに属しているプレゼンテーションのうち、バンドル方向が異なるものを
	 * グループから取り出す。要素が1つ以下になったグループはダイアグラムから取り除く。
	 */
	private void removeFromSharedGroups() {
		// Work on a copy so that later group changes do not alter the source list.
		List presentationList = new ArrayList();
		
		// A set presentation list wins; only when it is empty or null and no diagram is set is the
		// current view's selection used.
		if (presentations != null && !presentations.isEmpty()) {
			// プレゼンテーションリストがセットされているときはそれをコピー
			presentationList.addAll(presentations);
		} else if (diagram == null && AppContext.application != null) {
			// 現在のダイアグラムビューで選択されているプレゼンテーションを対象にする
			DiagramView diagramView = AppContext.application.getCurrentDiagramView();
			
			if (diagramView != null) {
				// Sets the diagram field as a side effect, which later SimpleDiagram calls in
				// execute then use.
				diagram = diagramView.getDiagram();
				Object[] models = diagramView.getSelectedModels();
				
				for (Object element : models) {
					// Every selected element is cast to PresentationHolder; only generalization
					// presentations are kept from the selection.
					PresentationHolder pHolder = (PresentationHolder) element;
					IUPresentation p = pHolder.getPresentation();
					if (p instanceof IGeneralizationPresentation) {
						presentationList.add(p);
					}
				}
			}
		}
		
		// プロジェクトを取得
		JomtEntityStore project = AppContext.ProjectHolder.getCurrentProject().doc;
		
		// プレゼンテーションリストループ
		for (Object element : presentationList) {
			// Generalization and containment presentations are handled the same way; other element
			// types are ignored.
			if (element instanceof IGeneralizationPresentation) {
				IGeneralizationPresentation p = (IGeneralizationPresentation) element;
				if (!p.isShared()) {
					continue;
				}
				IGeneralizationGroupPresentation group = p.getSharedGroup();
				// バンドル方向が一致するなら移動なし
				if (direction == group.getBundledDirection()) {
					continue;
				}
				
				// 現在のグループから取り除く
				group.remove(p);
				
				// A group left with one member or none is dissolved: for example a two-member
				// group that loses one is emptied and removed from the diagram.
				if (group.getElements().size() <= 1) {
					List list = group.getElements();					
					for (int i = 0; i < list.size(); i++) {
						group.remove((IGeneralizationPresentation) list.get(i));
					}
					// グループ自体をダイアグラムから取り除く
					new SimpleDiagram(project, diagram).removePresentation(group);
				}
			} else if (element instanceof IContainmentPresentation) {
				// The containment branch follows the same rules as the generalization branch.
				IContainmentPresentation p = (IContainmentPresentation) element;
				if (!p.isShared()) {
					continue;
				}
				
				IContainmentGroupPresentation group = p.getSharedGroup();
				
				// バンドル方向が一致するなら移動なし
				if (direction == group.getBundledDirection()) {
					continue;
				}
				// 現在のグループから取り除く
				group.remove(p);
				// The same one-member rule applies to containment groups.
				if (group.getElements().size() <= 1) {
					List elements = group.getElements();
					for (int i = 0; i < elements.size(); i++) {
						group.remove((IContainmentPresentation) elements.get(i));
					}
					// グループ自体をダイアグラムから取り除く
					new SimpleDiagram(project, diagram).removePresentation(group);
				}
			}
		}
	}
}
