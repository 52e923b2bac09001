/*
 * Drives printing and preview of several CRUD tables chosen in a CrudChooserDialog, with one
 * CrudPrintTask per table. computePages fills pageCounts in selection order and registers page
 * entries, so each job page index maps to a task.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.CrudChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.List;

import javax.swing.JFrame;

/**
 * 複数のCRUD表の印刷・印刷プレビューを行うクラス。
 * 
 *
 */
public class MultiMatrixPrintTool extends DiagramPrintController {
	/**
	 * コンストラクタ
	 * 
	 */
	public MultiMatrixPrintTool(boolean isPreview) {
		super(isPreview);
	}
	
	/**
	 * ダイアログを作成して返す。
	 * 
	 * @return 製造したダイアログ
	 */
	@Override
	protected AbstractProjectDialog createDialog(JFrame parent){
		AbstractProjectDialog dlg = new CrudChooserDialog(parent);
		dlg.setTitle(getMessage("ui.multi_crud_chooser_dialog.title"));
		return dlg;
	}
	
    /**
     * 選択されたCRUD表ごとのページ数を算出する
     * @param selectedMatrices 選択されたCRUD表
     */
    @Override
    protected void computePages(List selectedMatrices) {
        pageCounts = new int[selectedMatrices.size()];
        for (int loop = 0; loop < selectedMatrices.size(); loop++) {
            // The multi-page setting is checked per table. Such a table gets its page count from
            // its MatrixView under the current printFormat, stores that count in the view and adds
            // one entry per page.
            if (isMultiPrintEnabled("basic.print.crud.multi", (UMatrixDiagram)selectedMatrices.get(loop))) {
        	    ViewPrintTask t = createPrintTask(selectedMatrices.get(loop));
        	    // 一度View初期化
        	    t.initView();
            	
                // 印刷ページ数を算出する
                int n = ((MatrixView)t.view).calculatePageCount(printFormat);
                ((MatrixView)t.view).setPageCount(n);
                
                // 全体のページ数を計算する
                pageCounts[loop] = n; // CRUD表毎のページ数
                
                // ページ単位で情報を算出する
                for (int j = 0; j < n; j++) {
                    addPage(t);
                }
            } else {
        	    ViewPrintTask t = createPrintTask(selectedMatrices.get(loop));
        	    // 一度View初期化
        	    t.initView();
                
                // Without multi-page printing a table takes exactly one page, e.g. a 3-page table
                // followed by a plain one gives pageCounts {3, 1}.
                addPage(t);
                pageCounts[loop] = 1;
            }
        }
    }

    @Override
    protected ViewPrintTask createPrintTask(Object o){
        return new CrudPrintTask(this,o);
    }
}
