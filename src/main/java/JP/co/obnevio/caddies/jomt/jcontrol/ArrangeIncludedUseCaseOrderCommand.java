/*
 * Reorders the includes that a selected use case owns so that they follow the top-to-bottom order
 * of their base use cases on the current diagram. execute reads the include list and maps each
 * include to its base with collectBases, keeping the same index. It then takes each base's topmost
 * presentation on this diagram with collectPresentations and orders those by minimum Y with
 * sortByMinY. Inside one store transaction, it removes every include, adds them back in the sorted
 * order, appends any that were left out, and removes repeats with removeDuplicateIncludes. On
 * failure the transaction is aborted and an error dialog is shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * ユースケースの包含の順序を、図上のプレゼンテーションの Y 座標の順に
 * 整列するコマンド。
 *
 */
public class ArrangeIncludedUseCaseOrderCommand extends AbstractCommand {

	/**
	 * コマンドを実行します。
	 */
	public void execute() {

		// 現在の図で選択されているプレゼンテーションを取得します。
		UPresentation[] presentations = AppContext.application.getDiagramView().getSelectedPresentations();
		// A null selection or one with more than one element makes the command do nothing, so the
		// rest of execute works on exactly one presentation.
		if (presentations == null || presentations.length != 1) {
			return;
		}

		// ユースケースのプレゼンテーションを取得します。
		if (!(presentations[0] instanceof IUseCasePresentation)) {
			return;
		}
		IUseCasePresentation uep = (IUseCasePresentation) presentations[0];

		// ユースケースについて
		if (!(uep.getModel() instanceof UUseCase)) {
			return;
		}
		UUseCase uc = (UUseCase) uep.getModel();

		// ユースケースが持つ包含の順番と、その包含の基底ユースケースの
		// リストを取得します。
		List includeList = uc.getAdditionInvs();
		// The copy is taken before removeAllAdditionInvs, so the original includes can still be
		// reached by index after the use case is emptied; oldList and ucList line up position by
		// position.
		List oldList = new ArrayList(includeList);
		List ucList = collectBases(includeList);

		// 現在の図上のプレゼンテーションを取得し、Y座標の順に並べます。
		List pl = collectPresentations(ucList);
		// The sort changes pl in place; pl may be shorter than ucList because bases with no
		// presentation on this diagram are left out.
		sortByMinY(pl);

		// ストアを取得します。
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		try {

			// トランザクションを開始します。
			store.beginTransaction();

			// The use case is marked modified inside the transaction and before any of its
			// includes change.
			EntityStore.markModified(uc);

			// ユースケースが所有するすべての包含を削除します。
			uc.removeAllAdditionInvs();

			// Y座標の順に並べたプレゼンテーションの順に、対応する包含を
			// ユースケースに追加します。
			for (int i = 0; i < pl.size(); i++) {
				IUseCasePresentation uep_ = (IUseCasePresentation) pl.get(i);
				// indexOf returns the first include whose base matches, so when two includes share
				// a base, say [i1, i2] both on base A, pl holds A's presentation twice and i1 is
				// added twice; the second loop then adds i2, and removeDuplicateIncludes drops the
				// repeated i1.
				UInclude inc = (UInclude) oldList.get(ucList.indexOf((UUseCase) uep_.getModel()));
				uc.addAdditionInv(inc);
			}

			// ユースケースが元々所有していた包含のうち、追加されていない
			// ものをユースケースに追加します。
			for (int i = 0; i < oldList.size(); i++) {
				UInclude inc = (UInclude) oldList.get(i);
				// Includes whose base has no presentation on this diagram are added here, after
				// the sorted ones, in their original relative order.
				if (includeList.indexOf(inc) < 0) {
					uc.addAdditionInv(inc);
				}
			}

			// 重複している包含を除去します。
			removeDuplicateIncludes(includeList);

			// モデル要素の変更を通知します。
			uc.setChanged();

			// トランザクションを終了します。
			store.endTransaction();
		} catch (BadTransactionException ex) {
			// A BadTransactionException is reported first and then the transaction is aborted; any
			// other exception is aborted first and then reported.
			MessageDialogs.showError(ex);
			store.abortTransaction();
		} catch (Exception e) {
			store.abortTransaction();
			MessageDialogs.showError(e);
		}
	}

	/**
	 * 指定されたユースケースのリストについて、現在の図上にある
	 * プレゼンテーションをリストにして返します。
	 * ひとつのユースケースが現在の図に複数のプレゼンテーションを持つ場合は、
	 * Y座標が最も小さい（一番上側に表示されている）
	 * プレゼンテーションを返します。
	 * 
	 * @param ucList ユースケースのリスト
	 * 
	 * @return プレゼンテーションのリスト
	 */
	public List collectPresentations(List ucList) {

		// プレゼンテーションを格納するリストを作成します。
		List pl = new ArrayList();

		// 現在の図のビューを取得します。
		DiagramView dv = AppContext.application.getDiagramView();

		// 各ユースケースについて
		for (int i = 0; i < ucList.size(); i++) {
			// Each base from collectBases is cast to a use case, so every include's base is
			// expected to be a UUseCase.
			UUseCase uc = (UUseCase) ucList.get(i);
			IUseCasePresentation uep = null;
			List psl = uc.getPresentations();

			// ユースケースが所有するプレゼンテーションについて
			int count = 0;
			// A use case whose presentation list is null adds nothing, so it has no slot in pl.
			if (psl != null) {
				for (int j = 0; j < psl.size(); j++) {
					// Every presentation of the use case is cast to IUseCasePresentation,
					// including those that sit on other diagrams.
					IUseCasePresentation poppo = (IUseCasePresentation) psl.get(j);

					// 現在の図のプレゼンテーションについて
					if (poppo.getDiagram() == dv.getDiagram()) {

						// そのプレゼンテーションのなかでY座標の最小値を持つ
						// プレゼンテーションを取得します。
						count++;
						// The first match on this diagram is taken as is; later ones replace it
						// only when strictly higher. For example, minY 120 and then 40 keeps the
						// 40 one, and a tie keeps the earlier one.
						if (count == 1) {
							uep = poppo;
						} else if (uep != null && poppo.getMinY() < uep.getMinY()) {
							uep = poppo;
						}
					}
				}
				// At most one presentation per use case is added, and only when one exists on the
				// current diagram.
				if (uep != null) {
					pl.add(uep);
				}
			}
		}
		return pl;
	}

	/**
	 * 包含のリストのそれぞれについて、基底要素のリストを取得します。
	 * 
	 * @param includeList 包含インスタンスのリスト
	 * 
	 * @return 基底要素のリスト
	 */
	public List collectBases(List includeList) {
		// The result has the same length and order as includeList, so an index into one matches
		// the same include in the other.
		List bases = new ArrayList();
		for (int i = 0; i < includeList.size(); i++) {
			bases.add(((UInclude) includeList.get(i)).getBase());
		}
		return bases;
	}

	/**
	 * 指定されたプレゼンテーションのリストを、バブルソートを使って Y座標の
	 * 値が小さい順にソートします。
	 * 
	 * @param presentations ソート対象のプレゼンテーションのリスト
	 */
	public void sortByMinY(List presentations) {
		// After pass i the largest i+1 values sit at the end. The strict > keeps entries with
		// equal minY in their input order; for example, minY [50, 10, 30] becomes [10, 30, 50]
		// after the first pass.
		for (int i = 0; i < presentations.size() - 1; i++) {
			for (int j = 1; j < presentations.size() - i; j++) {
				if (((IUseCasePresentation) presentations.get(j - 1)).getMinY() >
					((IUseCasePresentation) presentations.get(j)).getMinY()
				) {
					IUseCasePresentation temp = (IUseCasePresentation) presentations.get(j - 1);
					presentations.set(j - 1, (IUseCasePresentation) presentations.get(j));
					presentations.set(j, temp);
				}
			}
		}
	}

	/**
	 * 指定された包含インスタンスのリストから、同じ包含インスタンスを
	 * 削除します。
	 * 
	 * @param includeList 包含インスタンスのリスト
	 */
	public void removeDuplicateIncludes(List includeList) {
		// Repeats are found by reference equality, the first occurrence is kept, and the list is
		// changed in place.
		for (int i = 0; i < includeList.size(); i++) {
			UInclude inc1 = (UInclude) includeList.get(i);
			for (int j = i + 1; j < includeList.size(); j++) {
				UInclude inc2 = (UInclude) includeList.get(j);
				if (inc2 == inc1) {
					// Step j back after removal so the element shifted into slot j is
					// checked in this pass too.
					includeList.remove(j);
					j--;
				}
			}
		}
	}
}
