/*
 * Prints several tables chosen in a TableChooserDialog, with one TablePrintJob per table.
 * computePages fills pageCounts with each table's page count, in target order, and adds that many
 * pages for its job.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.TableChooserDialog;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.util.List;

import javax.swing.JFrame;

/**
 * 複数の表を印刷するツールです。
 *
 *
 */
public class MultiTablePrintTool extends DiagramPrintController{
	/**
	 * コンストラクタ。
	 *
	 */
	public MultiTablePrintTool(boolean visible){
		super(visible);
	}

	/**
	 * 印刷対象選択用のダイアログを生成します。<p>
	 * 表選択ダイアログを生成します。
	 *
	 * @return ダイアログ
	 * @param parent 親ウィンドウ
	 */
	@Override
	protected AbstractProjectDialog createDialog(JFrame parent){
		AbstractProjectDialog master = new TableChooserDialog(parent);
		master.setTitle(getMessage("ui.multi_table_chooser_dialog.title"));
		return master;
	}

	/**
	 * 表を印刷します。<p>
	 * リストで渡された配列のobjectに対応するビューを印刷します。
	 * 複数ページ印刷が有効な場合、分割ページ数分印刷します。
	 *
	 * @param targets 印刷対象の配列
	 */
	@Override
	protected void computePages(List targets){
		// Targets must be UModelElementTable. With multi-page printing enabled for a table, its
		// view computes a page count from pageLimit and every page is added; otherwise the table
		// takes one page. For example, a multi-page table of 3 pages and a plain table give
		// pageCounts {3, 1} and four pages.
		pageCounts = new int[targets.size()];
		for (int i = 0; i < targets.size(); i++) {
			if (isMultiPrintEnabled("basic.print.table.multi",(UModelElementTable)targets.get(i))){
				ViewPrintTask task = createPrintTask(targets.get(i));
				task.initView();
				int pageNum = ((ModelElementTableView)task.view).computePageCount(pageLimit);
				((ModelElementTableView)task.view).setPageCount(pageNum);
				pageCounts[i]= pageNum;
				for (int j = 0; j < pageNum; j++) {
					addPage(task);
				}
			} else {
				ViewPrintTask task = createPrintTask(targets.get(i));
				task.initView();
				addPage(task);
				pageCounts[i] = 1;
			}
		}
	}

	/**
	 * 印刷タスクを生成します。
	 *
	 * @return 生成された印刷タスク
	 * @param target 対象のビュー
	 */
	@Override
	protected ViewPrintTask createPrintTask(Object target){
		return new TablePrintJob(this, target);
	}

}
