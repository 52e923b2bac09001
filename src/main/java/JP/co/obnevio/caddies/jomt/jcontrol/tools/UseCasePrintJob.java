package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.CrudPrintCounter;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import unnamed.ViewContext;

/**
 * ユースケース記述を印刷するビューです。
 *
 *
 */
class UseCasePrintJob extends ViewPrintTask{
	final MultiUseCaseDescriptionPrintTool owner;

	UseCasePrintJob(MultiUseCaseDescriptionPrintTool o,Object target){
		super(o,target);
		owner = o;
	}

	/**
	 * 対象のユースケースを見つけます。
	 *
	 * @param target 対象のユースケース
	 * @return 対象のユースケースを格納したビュー
	 */
	@Override
	protected ActiveView findView(Object target){
		// Returns the first open use case view that shows this exact use case instance (compared
		// by reference), or null.
		List views = AppContext.application.getViews();

		for (Iterator it = views.iterator(); it.hasNext(); ) {
			Object object = it.next();
			if (object instanceof UseCasePrintView) {
				UseCasePrintView ucView = (UseCasePrintView)object;
				if(ucView.getUseCase() == target){
					return ucView;
				}
			}
		}
		return null;
	}

	/**
	 * ユースケースを印刷するためのビューを生成します。
	 *
	 * @param target 対象のユースケース
	 * @return ActiveView
	 */
	@Override
	protected ActiveView createView(Object target){
		ViewContext parent = AppContext.application.getApplication().getViewContext();
		UseCasePrintView ucView = new UseCasePrintView((UUseCase)target,parent);
		// Print mode is set and contents are loaded before initialize, so initialization sees
		// both.
		ucView.setPrintMode(true);
		ucView.loadContents();
		ucView.initialize();
		ownsView = true;
		return ucView;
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
	public int print(Graphics g,PageFormat pageFormat,int pageIndex) throws PrinterException{
	    // Logs the index across the whole book, before it is made local to this use case.
	    MultiUseCaseDescriptionPrintTool.logger.debug("Original pageIndex = {}", pageIndex);
	    UUseCase uuse = (UUseCase)view.getModelElement();
		// In multi-page mode the counter shows the page across all targets. With pageCounts {1,4},
		// index 2 is page 3 of 5. In either mode it is then made local to this use case.
		if (owner.isMultiPrintEnabled("basic.print.multi",uuse)) {
			CrudPrintCounter.setCurrentPage(pageIndex + 1);
			CrudPrintCounter.setPageNumber(pageIndex + 1);
			CrudPrintCounter.setTotalPages(countPages());
		} else {
			// Otherwise only the total is published, and only when it is positive.
			int total = countPages();
			if(total>0){
				CrudPrintCounter.setTotalPages(total);
			}
		}
		pageIndex = toLocalPage(pageIndex);
		return super.print(g, pageFormat, pageIndex);
	}

	/**
	 * Total pages over all targets of the owning tool; {1,4} gives 5.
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
		UUseCase uuse = (UUseCase)view.getModelElement();
		boolean enabled = owner.isMultiPrintEnabled("basic.print.multi",uuse);
	    // The view's own printable is used only when the target is a use case and multi-page
	    // printing is on for it.
	    if ( target instanceof UUseCase && enabled) {
			return ((UseCasePrintView)view).getPrintable().print(
				g,
				pageFormat,
				pageIndex
			);
		} else {
			return super.printPage(g, pageFormat, pageIndex);
		}
	}
}
