/*
 * Prints the descriptions of several use cases chosen in a UseCaseChooserDialog, with one
 * UseCasePrintJob per use case. computePages records each use case's page count in pageCounts, in
 * target order, and adds its pages to the print.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.UseCaseChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.List;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 複数のユースケース記述を印刷するツールです。
 *
 *
 */
public class MultiUseCaseDescriptionPrintTool extends DiagramPrintController {
    /** ロガー */
    static final Logger logger = LoggerFactory.getLogger(MultiUseCaseDescriptionPrintTool.class);
	/**
	 * コンストラクタ。
	 *
	 */
	public MultiUseCaseDescriptionPrintTool(boolean visible){
		super(visible);
	}

	/**
	 * ダイアログを生成します。
	 *
	 * @param parent 親ウィンドウ
	 * @return ダイアログ
	 */
	@Override
	protected AbstractProjectDialog createDialog(JFrame parent){
		AbstractProjectDialog dialog = new UseCaseChooserDialog(parent);
		dialog.setTitle(getMessage("ui.multi_usecase_description_chooser_dialog.title"));
		return dialog;
	}

	/**
	 * ユースケース記述を印刷します。<p>
	 * リストで渡された配列のobjectに対応するビューを印刷します。
	 * 複数ページ印刷が有効な場合、分割ページ数分印刷します。
	 *
	 * @param targets 印刷対象の配列
	 */
	@Override
	protected void computePages(List targets){
		// Targets must be UUseCase. When multi-page printing is enabled for a use case, its view
		// computes the page count from printFormat and that many pages are added one by one; for
		// example, counts of 2 and 3 add five pages, with pageCounts {2, 3}.
		pageCounts = new int[targets.size()];
		for (int i = 0; i < targets.size(); i++) {
			if (isMultiPrintEnabled("basic.print.multi",(UUseCase)targets.get(i))) {
				ViewPrintTask printViewTask = createPrintTask(targets.get(i));
				printViewTask.initView();
				int pageNum = ((UseCasePrintView)printViewTask.view).computePageCount(printFormat);
				((UseCasePrintView)printViewTask.view).setPageCount(pageNum);
				pageCounts[i]=pageNum;
				for (int j = 0; j < pageNum; j++) {
					addPage(printViewTask);
				}
			} else {
				// A fresh print task with its view initialised is needed before its pages can be
				// added.
				ViewPrintTask printViewTask = createPrintTask(targets.get(i));
				printViewTask.initView();
				// Without multi-page printing too, a description goes on over the pages its items need.
				pageCounts[i]=addPages(printViewTask);
			}
		}
	}

	/**
	 * 印刷を実行するタスクを生成します。
	 *
	 * @return 生成された印刷タスク
	 * @param target 対象オブジェクト
	 */
	@Override
	protected ViewPrintTask createPrintTask(Object target){
		return new UseCasePrintJob(this, target);
	}

}
