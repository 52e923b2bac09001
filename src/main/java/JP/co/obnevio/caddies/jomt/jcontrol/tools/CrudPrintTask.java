/*
 * Prints CRUD tables for MultiMatrixPrintTool, reusing an open MatrixView of the same
 * UMatrixDiagram or building a CRUD-enabled one. In multi-page mode, print first publishes the
 * 1-based job page number and the summed page total through the static CrudPrintCounter. It then
 * maps the job page to this table's page and hands over to ViewPrintTask.print, which calls
 * printPage. The controller's pageCounts, filled by computePages, must be set before any page is
 * printed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.CrudPrintCounter;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import unnamed.ViewContext;

/**
 * CRUD表の印刷を担当するクラス。
 * 
 */
class CrudPrintTask extends ViewPrintTask {
    /**
     * @param cont 印刷を制御するコントローラ
     * @param target 印刷対象の図
     */
    CrudPrintTask(MultiMatrixPrintTool cont, Object target) {
        super(cont, target);
    }
    
    @Override
    protected ActiveView findView(Object t) {
        // 既に印刷対象を表すViewが存在するか検査する。
        List frms = AppContext.application.getViews();
        Iterator itr = frms.iterator();
        while (itr.hasNext()) {
            ActiveView av = (ActiveView)itr.next();
            
            // 既に印刷対象を表すViewが存在する場合
            if (av instanceof MatrixView) {
                // Matches by identity, so only a view holding this exact diagram object is reused,
                // and the first match in the application's view list wins.
                if (((MatrixView)av).getMatrixDiagram() == t) {
                    return av;
                }
            }
        }
        return null;
    }
    
    @Override
    protected ActiveView createView(Object target) {
        // 描画領域作成
        ViewContext newFrm = AppContext.application.getApplication().createViewContext();
        MatrixView mv = new MatrixView((UMatrixDiagram)target, newFrm);

        // CRUDを使用する設定に変更する。
        mv.setCrudEnabled(true);

        // CRUD表生成処理実行
        mv.rebuild(); // 最新化
        // Records that this view was created here rather than borrowed from the open views.
        ownsView = true;
        return (ActiveView)mv;
    }
    /**
     * ページを印刷する。Viewのprintを呼び出すのみ。
     * 
     * @param graphics Graphics
     * @param pgfmt PageFormat
     * @param pgno ページ番号(0から計算)
     * @return int
     */
    @Override
    public int print(Graphics graphics, PageFormat pgfmt, int pgno) throws
    PrinterException {
        UMatrixDiagram ud = (UMatrixDiagram)view.getModel();
        // The setting is checked per diagram with the same key MultiMatrixPrintTool.computePages
        // uses, so the counter values agree with the page entries it added.
        if (((MultiMatrixPrintTool)controller).isMultiPrintEnabled("basic.print.crud.multi", 
        		ud)) {
            CrudPrintCounter.setCurrentPage(pgno + 1);
            CrudPrintCounter.setPageNumber(pgno + 1);
            CrudPrintCounter.setTotalPages(countPages());
        } else {
            int pages = countPages();
            // With an empty pageCounts the sum is 0 and the total already in CrudPrintCounter is
            // kept.
            if (pages > 0 ) {
            	CrudPrintCounter.setTotalPages(pages);
            }
        }
        // ページ番号調整
        pgno = toLocalPage(pgno);
        // pgno is now the page within this table, e.g. job page 4 with pageCounts {3, 2} becomes
        // page 1.
        return super.print(graphics, pgfmt, pgno);
    }

    /**
     * 全CRUD表の合計ページ数を取得する.
     *
     * @return　ページ数
     */
    private int countPages() {
    	int r = 0;
    	// Sums every table's count, e.g. {2, 3} gives 5, the total passed to CrudPrintCounter.
    	for (int loop = 0; loop < ((MultiMatrixPrintTool)controller).pageCounts.length; loop++) {
    		r += ((MultiMatrixPrintTool)controller).pageCounts[loop];
    	}
    	return r;
    }
    /**
     * ページを印刷する。
     * 
     * @param graphics Graphics
     * @param pgfmt PageFormat
     * @param pgno ページ番号
     * @return int
     */
    @Override
    protected int printPage(Graphics graphics, PageFormat pgfmt, int pgno) throws
    PrinterException {
        UMatrixDiagram ud = (UMatrixDiagram)view.getModel(); 
        if(((MultiMatrixPrintTool)controller).isMultiPrintEnabled("basic.print.crud.multi",ud)) {
            // Multi-page tables are drawn by the view's CRUD printable with the local page number,
            // and all other tables by the default view printable.
            return ((MatrixView)view).getCrudPrintable().print(graphics, pgfmt, pgno);
        }
        return super.printPage(graphics,pgfmt,pgno);
    }
}
