/*
 * Drives printing and preview of several diagrams chosen in a DiagramChooserDialog, with one
 * MultiDiagramPrintTask per diagram. In multi-page mode, computePages prepares every task's view
 * and asks each canvas how many pages it needs under the current print format. It stores each
 * count in pageCounts, adds one page entry per page and finally tells every canvas the grand
 * total. Otherwise the inherited counting is used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.CanvasAdapter;

/**
 * 複数の図面の印刷・印刷プレビューを行うクラス。
 * 
 *
 */
public class MultiDiagramPrintTool extends DiagramPrintController {
	/**
	 * コンストラクタ
	 * 
	 */
	public MultiDiagramPrintTool(boolean isPreview) {
		super(isPreview);
	}

	/**
	 * ダイアログを作成して返す。
	 * 
	 * @return 製造したダイアログ
	 */
	@Override
	protected AbstractProjectDialog createDialog(JFrame parent){
		AbstractProjectDialog dlg = new DiagramChooserDialog(parent, false, false, false);
		dlg.setTitle(getMessage("ui.dialog.multi_diagram_chooser.title"));
		return dlg;
	}

	/**
	 * 印刷のためのタスクを作成して返す。
	 * 
	 * @param o 印刷対象
	 * @return 製造した印刷タスク
	 */
	@Override
	protected ViewPrintTask createPrintTask(Object o){
		return new MultiDiagramPrintTask(this,o);
	}

    /** 選択された図のページ数を算出する*/
	@Override
	protected void computePages(List selectedDiagrams) {
		// pageCounts is indexed like the selection and is read by toLocalPage in the tasks.
		pageCounts = new int[selectedDiagrams.size()];
		if (getConfigInt("basic.print.diagram.multi") == 0){
			super.computePages(selectedDiagrams);
		} else {
			// 選択された図でループ
			int numAllPages = 0;
			List tasks = new ArrayList();
			for (int loop = 0; loop < selectedDiagrams.size(); loop++) {
			    ViewPrintTask task = createPrintTask(selectedDiagrams.get(loop));
				// 一度View初期化
				task.initView();
				tasks.add(task);

				// 描画担当Canvasの取得
				DiagramCanvas canvas = (DiagramCanvas) ((DiagramView) task.view).getCanvasAdapter().getCanvas();

				// 印刷タスクを設定し、印刷設定を取得する
				setCurrentTask(task);
                // The format is fetched after setCurrentTask so it is taken with this task
                // current; the field keeps the last diagram's format.
                printFormat = getPrintFormat();

                // 印刷ページ数を算出する
                int numPages = canvas.computePageCount(printFormat);

                // 全体のページ数を計算する
                pageCounts[loop] = numPages; // 図毎の全ページ数
                numAllPages = numAllPages + numPages; // 全ページ数

                // ページ単位で情報を作成する
				for (int j = 0; j < numPages; j++) {
				    // A diagram of 0 pages adds no entries but still keeps its slot in pageCounts.
				    addPage(task);
				}
			}
			// 全ページを伝える
			for (Iterator ite = tasks.iterator(); ite.hasNext();) {
				ViewPrintTask task = (ViewPrintTask) ite.next();
				((DiagramCanvas) ((DiagramView) task.view).getCanvasAdapter().getCanvas()).setTotalPageCount(numAllPages);
			}
		}
	}
}
