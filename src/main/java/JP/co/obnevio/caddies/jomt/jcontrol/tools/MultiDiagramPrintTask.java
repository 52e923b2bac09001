/*
 * Prints one UML diagram as part of a job run by MultiDiagramPrintTool, reusing an open
 * DiagramView of the same diagram or creating a hidden one. Each print call first makes this task
 * the controller's current task. When multi-page printing is configured, it also gives the canvas
 * the 1-based job page number. It then maps the job page to this diagram's page and lets
 * ViewPrintTask.print call printPage. printPage uses the canvas page printable in multi-page mode
 * and the view's own printable otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import unnamed.CanvasAdapter;
import unnamed.CoordinateConverter;
import unnamed.ViewContext;

/**
 * 単一の図面の印刷を担当するクラス。
 * 
 *
 */
public class MultiDiagramPrintTask extends ViewPrintTask {
	/**
	 * @param cont
	 * @param target
	 */
	MultiDiagramPrintTask(MultiDiagramPrintTool cont, Object target) {
		super(cont, target);
	}
	
	@Override
	protected ActiveView findView(Object t) {
		// オープンされているDiagramViewの中から検索する
		List frms = AppContext.application.getDiagramViews();
		Iterator itr = frms.iterator();
		while (itr.hasNext()) {
			DiagramView view = (DiagramView) itr.next();
			
			// Identity comparison: only a view of this very diagram object is reused.
			if (view.getDiagram() == t) {
				return view;
			}
		}
		return null;
	}

	/**
	 * @param target
	 */
	@Override
	protected ActiveView createView(Object target) {
		// DiagramViewInfoを作成する
		DiagramViewInfo   info      = new DiagramViewInfo((UDiagram) target, new CoordinateConverter());
		
		// 描画領域作成
		ViewContext newFrm = AppContext.application.getApplication().createViewContext();
		ActiveView       v = new DiagramView(info, newFrm);
		// The created view is kept hidden, and ownsView records that this task made it.
		v.getFrame().setVisible(false);
		ownsView = true;
		return v;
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

		// 印刷対象タスクの設定
		((MultiDiagramPrintTool)controller).setCurrentTask(this);
		((MultiDiagramPrintTool)controller).prepareCurrentTask();
		DiagramCanvas canvas;
		
		// 印刷対象Canvas
		if (((MultiDiagramPrintTool)controller).getConfigInt("basic.print.diagram.multi") != 0) {
		    // Here view must already be set; in this mode MultiDiagramPrintTool.computePages calls
		    // initView on every task before printing.
		    canvas = (DiagramCanvas) ((DiagramView) view).getCanvasAdapter().getCanvas();
		    
		    // ページ番号を渡す
		    canvas.setCurrentPageNumber(pgno + 1);
		} 
		// 現在ページ番号調整
		pgno  = toLocalPage(pgno);
		return super.print(graphics, pgfmt, pgno);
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
		// Uses the same setting as print, so the page numbering and the printable chosen here
		// always agree.
		if(((MultiDiagramPrintTool)controller).getConfigInt("basic.print.diagram.multi")==0) {
			return super.printPage(graphics,pgfmt,pgno);
		} else {
			DiagramCanvas canvas = (DiagramCanvas)((DiagramView)view).getCanvasAdapter().getCanvas();
			return canvas.getPagePrintable().print(graphics, pgfmt, pgno);
		}
	}
}
