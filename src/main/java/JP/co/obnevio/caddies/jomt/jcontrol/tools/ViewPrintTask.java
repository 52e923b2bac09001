/*
 * Base Printable for one diagram in a multi-diagram job; a controller creates a task per target,
 * and subclasses supply findView, createView and optionally printPage. print initializes the view
 * on first use and turns off the controller's display state and, unless configured otherwise,
 * hyperlink icons. It renders through printPage, then restores both. toLocalPage converts a
 * job-wide page index using the controller's pageCounts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * 各図面の印刷を担当するクラス。
 * 
 *
 */
public class ViewPrintTask implements Printable {
	/**
	 * 印刷対象の図
	 * 
	 */
	protected Object target  = null;

	/**
	 * 印刷を担当するView
	 * 
	 */
	protected ActiveView view = null;

	/**
	 * このクラスが他のViewインスタンスを作成したか？
	 * 
	 */
	protected boolean ownsView = false;

	/**
	 * 印刷を制御するコントローラ
	 * 
	 */
	final DiagramPrintController controller;

	/**
	 * コンストラクタ
	 * 
	 * @param cont 印刷を制御するコントローラ
	 * @param t 印刷対象の図
	 */
	protected ViewPrintTask(DiagramPrintController cont, Object t) {
		controller = cont;
		this.target  = null;
		this.view = null;
		this.ownsView = false;
		this.target = t;
	}

	/**
	 * 印刷用のViewを初期化する。
	 * 
	 */
	protected void initView() {
		// 既に印刷対象を表すViewが存在するか検査する。
		ActiveView found = this.findView(this.target);

		// 既に印刷対象を表すViewが存在する場合
		if (found != null) {
			// An open view is borrowed and ownsView stays false; otherwise createView makes one,
			// and the subclasses set ownsView there.
			this.view = found;
		} else {
			// Viewがない場合印刷用のものを作成する
			this.view = this.createView(this.target);
		}

		// Viewを最新の情報に更新させる。
		this.view.refresh();
	}

	/**
	 * targetを含むViewを作成して返す。
	 * 
	 * @return ActiveView targetを担当するView
	 */
	protected ActiveView createView(Object target) {
		return null;
	}

	/**
	 * targetを含むViewを検索して返す。
	 * 
	 * @return ActiveView targetを担当するView
	 */
	protected ActiveView findView(Object target) {
		return null;
	}

	/**
	 * ページを印刷する。Viewのprintを呼び出すのみ。
	 * 
	 * 
	 * @param graphics Graphics
	 * @param pgfmt PageFormat
	 * @param pgno ページ番号(0から計算)
	 * @return int
	 */
	@Override
	public int print(Graphics graphics, PageFormat pgfmt, int pgno) throws
			PrinterException {
		// Viewの初期化
		if (this.view == null) {
			this.initView();
		}

		// 現在の表示設定を保存
		boolean visible = controller.getDisplayState(this.view);

		// 設定を一時的に無効にする
		controller.setDisplayState(this.view, false);

		// Icons are hidden for printing only when the print-visibility setting is false;
		// afterwards they take the normal visibility setting, not their earlier state.
		if (!ConfigSettings.getBoolean("hyperlink.diagram_icon_print_visibility")) {
		controller.setHyperlinkIconVisible(this.view,false);
		}

		/*
		 * Viewにグラフィックを渡して印刷させる。
		 */
		int result = this.printPage(graphics, pgfmt, pgno);

		// 設定を元に戻す
		if (this.view != null) {
			controller.setDisplayState(this.view, visible);

			boolean conf = ConfigSettings.getBoolean("hyperlink.diagram_icon_visibility");
			controller.setHyperlinkIconVisible(this.view,conf);
		}

		return result;
	}

	/**
	 * 選択された図全体でのページ番号を、図ごとのページ番号に変換する。
	 * 
	 * @param selectedPageNo
	 * 
	 * @return translatedPageNo
	 */
	protected int toLocalPage(int selectedPageNo) {
		int pageNo = selectedPageNo;
		int pageCount = 0;
		int i = 0;

		// 前の図のページ数だけページ番号をずらす
		for (; i < controller.pageCounts.length; i++) {
			// Worked example with pageCounts {3, 2}: job page 4 gives 4+1-3 = 2 > 0, so 3 is
			// subtracted, giving 1. Then 1+1-2 = 0 stops the loop and returns page 1 of the second
			// diagram. A page past the total has every count subtracted.
			pageCount = pageNo + 1 - controller.pageCounts[i];
			if (pageCount <= 0) {
				break;
			}
			pageNo -= controller.pageCounts[i];
		}

		return pageNo;
	}

	/**
	 * ページを印刷する。
	 * このメソッドはprint()から呼び出される。
	 * 
	 * <p>必要に応じてサブクラスでオーバーライドすること
	 * 
	 * @param graphics Graphics
	 * @param pgfmt PageFormat
	 * @param pgno ページ番号
	 * @return int
	 */
	protected int printPage(Graphics graphics, PageFormat pgfmt, int pgno) throws
			PrinterException {
		return this.view.getPrintable().print(graphics, pgfmt, pgno);
	}

	/**
	 * 印刷のために一時的に作成したViewを解放する。
	 * 
	 */
	private void releaseView() {
		// Only a view this task created is removed; borrowed views stay open.
		if (this.ownsView) {
			this.view.remove();
			this.ownsView = false;
			this.view = null;
		}
	}

	/**
	 * 印刷を担当するViewを返す。
	 */
	final ActiveView getView() {
		return this.view;
	}

}
