package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.CrudPrintCounter;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import unnamed.ViewContext;

/**
 * 表を印刷するビューです。
 *
 *
 */
class TablePrintJob extends ViewPrintTask {
	final MultiTablePrintTool owner;

	TablePrintJob(MultiTablePrintTool o, Object target) {
		super(o, target);
		owner = o;
	}

	/**
	 * 表を格納したビューを見つけます。
	 *
	 * @return 表を格納したビュー
	 * @param target 対象の表
	 */
	@Override
	protected ActiveView findView(Object target) {
		// Returns the first open table view that holds this exact table instance (compared by
		// reference), or null if none does.
		List views = AppContext.application.getViews();

		for (Iterator it = views.iterator(); it.hasNext();) {
			Object object = it.next();
			if (object instanceof ModelElementTableView) {
				ModelElementTableView tView = (ModelElementTableView) object;
				if(tView.getTable() == target) {
					return tView;
				}
			}
		}
		return null;
	}

	/**
	 * 表を印刷するためのビューを生成します。
	 *
	 * @param target 対象の表
	 * @return ActiveView
	 */
	@Override
	protected ActiveView createView(Object target) {
		ViewContext parent = AppContext.application.getApplication().getViewContext();
		ModelElementTableView tView =
			new ModelElementTableView((UModelElementTable) target, parent);
		// Print mode is switched on before initialize, so the view is initialized already in print
		// mode.
		tView.setPrintMode(true);
		tView.initialize(); // 表を初期化
		ownsView = true;
		return tView;
	}

	/**
	 *  印刷します。<p>
	 *
	 * @param g Graphicsオブジェクト
	 * @param pageFormat PageFormatオブジェクト
	 * @param pageIndex ページのindex
	 * @return 描画成功状態
	 * @throws PrinterException 印刷に関する例外
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws
			PrinterException {
		UModelElementTable tbl = (UModelElementTable) view.getModelElement();
		// pageIndex counts across all targets. In multi-page mode, with pageCounts {2,3}, index 3
		// is shown as page 4 of 5; in either mode it is then turned into a page index local to
		// this table.
		if (owner.isMultiPrintEnabled("basic.print.table.multi",tbl)) {
			CrudPrintCounter.setCurrentPage(pageIndex + 1);
			CrudPrintCounter.setPageNumber(pageIndex + 1);
			CrudPrintCounter.setTotalPages(countPages());
		} else {
			// Otherwise only the total is published, and only when at least one page has been
			// counted.
			int total = countPages();
			if (total > 0) {
				CrudPrintCounter.setTotalPages(total);
			}
		}
		pageIndex = toLocalPage(pageIndex);
		return super.print(g, pageFormat, pageIndex);
	}

	/**
	 * Total pages over all targets of the owning tool; {2,1,3} gives 6.
	 */
	private int countPages() {
		int count = 0;
		for (int i = 0; i < owner.pageCounts.length; i++) {
			count += owner.pageCounts[i];
		}
		return count;
	}

	/**
	 * 1ページ分印刷します。
	 *
	 * @param g Graphicsオブジェクト
	 * @param pageFormat PageFormatオブジェクト
	 * @param pageIndex ページのindex
	 * @return JPrintable.PAGE_EXISTS 描画できるページが残っている場合
	 *         JPrintable.NO_SUCH_PAGE 描画できるページが残っていない場合
	 * @throws PrinterException 印刷に関する例外
	 */
	@Override
	protected int printPage(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		UModelElementTable uel = (UModelElementTable)view.getModelElement();
		boolean enabled = owner.isMultiPrintEnabled("basic.print.table.multi",uel);
		// Multi-page mode hands the page to the view's own printable, which gets the index already
		// made local in print.
		if (enabled) {
			return ((ModelElementTableView)view).getPrintable().print(
				g,
				pageFormat,
				pageIndex
			);
		} else {
			return super.printPage(g, pageFormat, pageIndex);
		}
	}

}
