/*
 * Places the use cases at the other end of a single selected use case's include relations onto the
 * same diagram, linking each with an include presentation. execute reads the selected presentation
 * and collects its model's UInclude relations and their base use cases. In one transaction it
 * either reuses each base's presentations already on the diagram or creates a new use case
 * presentation at a spot from computeIncludeLocation. findFreePosition recursively nudges that
 * spot away from existing presentations and from the selected presentation's rectangle. After a
 * successful commit resetDiagramSelection clears selection and highlight and redraws the view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
* サブユースケース（内部ユースケース）表示のコマンドクラスです。
*
*/
public class ShowSubUseCaseCommand extends AbstractCommand {
	////////////////////////////////////////////////////////////////////////////
	// コンストラクタ

	/**
	 * インスタンスを生成します。
	 */
	public ShowSubUseCaseCommand() {
		super();
	}

	////////////////////////////////////////////////////////////////////////////
	// メソッド

	/**
	 * サブユースケース（内部ユースケース）表示コマンドの処理
	 */
	@Override
	public void execute() {
		EntityStore es = ProjectHolder.getCurrentProject().doc;

		// すべてのインクルードの対象ユースケースを取得します．
		UUseCase useCase;
		List list = new ArrayList();
		UDiagram srcDiagram;	// カレント図

		try {
			// Any selection other than exactly one use case presentation ends the command
			// silently, before a transaction is opened.
			UPresentation[] pres = AppContext.application.getCurrentDiagramView().getSelectedPresentations();
			if ((pres == null) || (pres.length != 1)) {
				return;
			}
			if (!(pres[0] instanceof IUseCasePresentation)) {
				return;
			}
			IUseCasePresentation basePres = (IUseCasePresentation)pres[0];
			useCase = (UUseCase)basePres.getModel();
			list = new ArrayList();
			// list1 holds the UInclude relations from getAdditionInvs and list gets each
			// relation's getBase. list1 is reused later by findInclude to find the relation for a
			// given pair.
			List list1 = useCase.getAdditionInvs();
			for (int bi = 0; bi < list1.size(); bi++) {
				list.add(((UInclude)list1.get(bi)).getBase());
			}

			srcDiagram = basePres.getDiagram();

			// An empty include list, a missing store or a missing diagram ends the command before
			// any transaction is opened.
			if ((useCase == null) || (es == null) || (srcDiagram == null) || (list.size() < 1)){
				return;
			}

			try {
				es.beginTransaction();

				// 基底ユースケースの包含表現のリストを取得します
				List includePresents = new ArrayList();
				// Collects the include presentations already connected to the selected
				// presentation, so findIncludedUseCases can skip targets that are already linked.
				List aList = basePres.getClients();
				for (int ci=0; ci<aList.size(); ci++) {
					if (aList.get(ci) instanceof IIncludePresentation) {
						includePresents.add(aList.get(ci));
					}
				}

				// SimpleDiagram wraps the source diagram so each new presentation is attached to
				// it together with its model element.
				SimpleDiagram sdrw = new SimpleDiagram(es, srcDiagram);

				// リスト（内部ユースケースモデル）に対して繰り返し処理を行います．
				for (Iterator i = list.iterator(); i.hasNext(); ) {
					UUseCase curUse = (UUseCase)i.next();
					// Only presentations of the included use case that lie on this same diagram
					// are reused; presentations on other diagrams count as absent.
					List curPres = filterPresentationsInDiagram(srcDiagram, curUse.getPresentations());
					if (curPres.size() > 0) {
						// 既存表現があれば,包含表現があれば除外
						List includedUseCases = findIncludedUseCases(basePres, curPres, includePresents);
						// Removing already-linked presentations leaves only those that need a new
						// link. For example, two copies on the diagram, one already linked, yields
						// one new include presentation; if all are linked nothing is created.
						curPres.removeAll(includedUseCases);
						// 包含関係作成
						for (int j=0; j<curPres.size(); j++) {
							IUseCasePresentation addtionPres = (IUseCasePresentation)curPres.get(j);

							// 包含作成
							UInclude inc = findInclude(useCase, curUse, list1);
							if (inc != null) {
								IIncludePresentation incPres = new IncludePresentation();
								RelationPresentationUtil.initStyle(incPres);
								es.addEntity(incPres);
								sdrw.addPresentation(incPres, inc);
								// The selected presentation is set as the addition end and the
								// target as the base end, matching the order findInclude matched
								// the model relation with.
								incPres.setAddition(basePres);
								incPres.setBase(addtionPres);
							}
						}
					} else {
						// 既存表現が無ければユースケース表現をつくる
						Pnt2d cpos = computeIncludeLocation(basePres, srcDiagram);

						// モデルがディアグラムに所属するようにする
						UseCasePresentation trgPres = new UseCasePresentation();
						trgPres.setLocation(cpos);
						PresentationInitializer.initialize(trgPres);
						trgPres.setBodyColorWithDefault();

						// The entity is added to the store before SimpleDiagram attaches it to the
						// diagram and model, the same order used for the include presentations.
						es.addEntity(trgPres);
						sdrw.addPresentation(trgPres, curUse);

						// 包含作成
						UInclude inc = findInclude(useCase, curUse, list1);
						if (inc != null) {
							IIncludePresentation incPres = new IncludePresentation();
							RelationPresentationUtil.initStyle(incPres);
							es.addEntity(incPres);
							sdrw.addPresentation(incPres, inc);
							incPres.setAddition(basePres);
							incPres.setBase(trgPres);
						}
					}
				}

				// Selection is reset only after a successful commit; every failure branch skips
				// it.
				es.endTransaction();
				resetDiagramSelection();
			} catch (UMLSemanticsException e) {
				MessageDialogs.showError(
					"uml",
					e.getMessage());
				// Model rule errors are shown as an error dialog with the exception message, and
				// every presentation created so far in this run is rolled back.
				es.abortTransaction();
				return;
			} catch (BadTransactionException ex) {
				MessageDialogs.showException(ex);
				es.abortTransaction();
				return;
			} catch (IllegalModelTypeException e) {
				MessageDialogs.showException(e);
				es.abortTransaction();
			} catch (Exception ex) {
				// Any other exception aborts the transaction and is rethrown to the outer catch,
				// which only shows it.
				es.abortTransaction();
				throw ex;
			}	// try ...
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * 図上の要素の選択状態を解除して、図を更新します。
	 */
	private void resetDiagramSelection(){
		DiagramView dv = AppContext.application.getCurrentDiagramView();
		// Every presentation element on the canvas is unselected and unhighlighted, not only the
		// ones just created, before the canvas and view are redrawn.
		List l = dv.getCanvas().getViewElements();
		for(int i = 0; i < l.size(); i++){
			if(l.get(i) instanceof JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement){
				((JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement)l.get(i)).setSelected(false);
				((JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement)l.get(i)).setHighlighted(false);
			}
		}
		dv.getCanvas().refresh();
		dv.updateView();
	}
	/**
	 * 新規作成ユースケースの座標を計算します。
	 * 本ユースケースより右下の位置を基準にします．また，横幅はユースケースの幅を流用しています。
	 * @param basePres  基底ユースケースの表現
	 * @param dst       配置対象の図
	 */
	private Pnt2d computeIncludeLocation(
			IUseCasePresentation basePres,
			UDiagram dst) {

		// The start point is 200 right of the base location plus half its width, and 100 down plus
		// half its height. For example, location (100, 50) and size 120 by 60 gives (360, 180).
		Pnt2d location = basePres.getLocation();
		double halfWidth = basePres.getWidth() / 2.0;
		double halfHeight = basePres.getHeight() / 2.0;
		Pnt2d pnt = new Pnt2d(location.x + 200.0 + halfWidth,
				location.y + 100.0 + halfHeight);

		// 配置対象の図上に配置されている包含されている基底ユースケース表現リストを取得します。
		List ucs = filterUseCasesInDiagram(getIncludedBases((UUseCase)basePres.getModel()), dst);

		// 空き領域を探します。
		Rectangle2d basePresRect = basePres.getRect();
		// halfWidth becomes includeWidth, which is used only when the point wraps back to the
		// right from the left limit.
		pnt = findFreePosition(ucs, pnt, basePresRect, halfWidth);

		return pnt;
	}

	/**
	 * 選択した基底ユースケースの包含表現のうち、配置対象となる図上に配置されている
	 * ものを取得します。
	 * @param foundations       選択した基底ユースケースの包含表現のリスト
	 * @param dst               配置対象となる図
	 * @return                  基底ユースケース表現リスト
	 */
	private List filterUseCasesInDiagram(List foundations, UDiagram dst) {
		List result = new ArrayList();

		for (int i = 0; i < foundations.size(); i++) {
			UUseCase foundation = (UUseCase)foundations.get(i);

			// 基底ユースケースが配置される可能性のあるユースケース表現リストを取得します。
			List foundationPresentations = foundation.getPresentations();

			// 配置される可能性のあるユースケース表現リストのうち配置対象となる図上に配置される
			// ものはそのリストに含める。
			List presentations = dst.getPresentations();
			// Keeps only presentations that also appear in the target diagram's list; a use case
			// listed twice in foundations contributes its presentations twice.
			for (int j = 0; j < foundationPresentations.size(); j++) {
				if (presentations.contains(foundationPresentations.get(j))) {
					result.add(foundationPresentations.get(j));
				}

			}
		}

		return result;
	}

	/**
	 * 空き領域を見つけます。
	 * @param dsts              配置済みのユースケース表現群
	 * @param src               探索を始める基準点
	 * @param basePresRect      基本ユースケースの矩形
	 * @param includeWidth      基本ユースケースの幅の半分
	 * @return                  空き領域の座標
	 */
	private Pnt2d findFreePosition(
			List dsts,
			Pnt2d src,
			Rectangle2d basePresRect,
			double includeWidth) {

		// result starts as the same Pnt2d object as src, so the x and y adjustments below change
		// that object in place before the recursion continues from it.
		Pnt2d result = src;

		// 配置済みのユースケース表現ごとに調べます。
		for (int i = 0; i < dsts.size(); i++) {
			IUseCasePresentation dstpres = (IUseCasePresentation)dsts.get(i);
			Pnt2d dstloc = dstpres.getLocation();

			// 基準点に対して距離が近すぎないか調べます。
			double xAxisMargin = Math.abs(dstloc.x - result.x);
			double yAxisMargin = Math.abs(dstloc.y - result.y);
			// A presentation within 40 units on both axes is a collision; the point moves 50 left
			// and the search restarts over all presentations. For example, an existing one at
			// (340, 170) against (360, 180) gives margins 20 and 10, so x becomes 310.
			if ((xAxisMargin < 40.0)
					&& (yAxisMargin < 40.0)) {
				result.x -= 50.0;
				result = findFreePosition(
						dsts,
						result,
						basePresRect,
						includeWidth);
			}

			// 基準点が基底ユースケースの矩形範囲にないか調べます。
			if (basePresRect.contains(result)) {
				// A point inside the selected presentation's rectangle moves 100 down and is
				// searched again. Then, if the rectangle's maximum y exceeds the point's y by less
				// than 25, which includes points already below that edge, y gains a further 25.
				result.y += 100.0;
				result = findFreePosition(
						dsts,
						result,
						basePresRect,
						includeWidth);
				if (basePresRect.getMaxY() - result.y < 25.0) {
					result.y += 25.0;
				}
			}

			// 基準点が基底ユースケースの左端から左に離れすぎていないか調べます。
			double xlimit = basePresRect.getMinX();
			// A point more than 200 left of the rectangle's left edge jumps right by 400 plus
			// includeWidth and down 100, starting a new row. For example, left edge 100 and x at
			// -110 gives 90 < 100, so x becomes 290 plus includeWidth.
			if (result.x + 200.0 < xlimit) {
				result.x = result.x + 400.0 + includeWidth;
				result.y += 100.0;
				result = findFreePosition(
						dsts,
						result,
						basePresRect,
						includeWidth);
			}

		} // end of for (int i = 0; i < dsts.size(); i++)

		// With an empty dsts list the start point returns unchanged, even inside the base
		// rectangle, since every check sits inside the loop.
		return result;
	}

	/**
	 * 選択した基底ユースケースの包含表現の基底ユースケースモデルを取得します。
	 * @param foundation    選択した基底ユースケース
	 * @return  包含されている基底ユースケース
	 */
	private List getIncludedBases(UUseCase foundation) {
		List list = new ArrayList();

		List list1 = foundation.getAdditionInvs();
		for (int ii = 0; ii < list1.size(); ii++) {
			list.add(((UInclude)list1.get(ii)).getBase());
		}
		return list;
	}

	/**
	 * 包含モデルを取得します。
	 * @param addition      包含する側のユースケースモデル
	 * @param base          包含される側のユースケースモデル
	 * @param includes      包含関係群
	 * @return              包含モデル
	 */
	private UInclude findInclude(UUseCase addition, UUseCase base, List includes) {
		for (int j = 0; j < includes.size(); j++) {
			UInclude inc = (UInclude)includes.get(j);
			// Both ends are matched by identity; the first matching relation is returned, or null
			// if none matches.
			if ((inc.getAddition() == addition) && (inc.getBase() == base)) {
				return inc;
			}
		}
		return null;
	}

	/**
	 * 本ユースケースと既に包含関係の表現で結ばれているユースケース表現を取得します。
	 * @param basePres          基準となるユースケース表現
	 * @param dstPresents       ユースケース表現候補群
	 * @param includePresents   包含表現群
	 * @return                  basePresと包含表現で結ばれているユースケース表現
	 */
	private List findIncludedUseCases(
			IUseCasePresentation basePres,
			List dstPresents,
			List includePresents) {

		List result = new ArrayList();
		for (int i=0; i<includePresents.size(); i++) {
			IIncludePresentation incPres = (IIncludePresentation)includePresents.get(i);
			for (int j=0; j<dstPresents.size(); j++) {
				IUseCasePresentation casePres = (IUseCasePresentation)dstPresents.get(j);
				// サーバ 1 が包含する側、サーバ 0 が包含される側
				if ((incPres.getServer(1) == basePres) &&
					(incPres.getServer(0) == casePres)) {
					// A presentation joined by several include presentations is added once per
					// link; the caller's removeAll drops all of its copies anyway.
					result.add(casePres);
				}
			}
		}
		return result;
	}

	private List filterPresentationsInDiagram(UDiagram dst, List list) {
		List result = new ArrayList();

		List presents = dst.getPresentations();
		for (Iterator itr=list.iterator(); itr.hasNext();) {
			IUPresentation item = (IUPresentation)itr.next();
			// Membership is tested with contains on the diagram's presentation list, so each item
			// scans that list.
			if (presents.contains(item)) {
				result.add(item);
			}
		}
		return result;
	}

}
