/*
 * Base for commands that build diagrams automatically and then open them. execute shows a wait
 * cursor and calls prepare and then canRun. When the inherited useTransaction flag is set, it
 * wraps the subclass's createDiagrams in a store transaction. When exactly one diagram comes back,
 * execute updates its frame, ends the transaction with frame updates switched off, opens the
 * editor if autoOpen is set, and records the diagram for getCreatedDiagram. Errors abort the
 * transaction when one was begun and are reported in dialogs, and the cursor is restored at the
 * end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

import java.util.List;

/**
 * 図面の自動作成およびオープンを行うためのコマンドの基底クラスです。<br>
 *
 *
 */
public abstract class AutoCreateDiagramCommand extends AbstractCommand {

	/** 作成後、エディタをオープンするか否か */
	private boolean autoOpen = true;
	
	/** 作成した図 */
	private UDiagram createdDiagram;

	/**
	 * {@inheritDoc}
	 */
	public void execute() {

		// ウェイトカーソルをセットします。
		AppContext.application.startWaitCursor();
		// The outer try reports failures from getting the store, prepare or canRun, which happen
		// before any transaction begins.
		try {

			// 動作中のアプリケーションコンテキストに関連づいたストアを取得します。
			EntityStore store = ProjectHolder.getCurrentProject().doc;

			// 初期化を行います。
			prepare();

			// 実行可否を判定します。
			if(!canRun()) {
				// The cursor is reset here because the early return skips the reset at the end of
				// execute.
				AppContext.application.endWaitCursor();
				return;
			}

			try {

				// トランザクションを開始します。
				if (useTransaction == true) {
					// beginTransaction and endTransaction are called only when useTransaction is
					// set, and every abort below checks the same flag.
					store.beginTransaction();
				}

				// 図を作成します。
				List dList = createDiagrams();

				// 図が1つだけの場合、図に含まれるフレームの大きさを調整します。
				if (dList.size() == 1) {
					// A diagram whose type is null gets no frame update and no editor.
					UDiagram d = (UDiagram) dList.get(0);
					if (d.getDiagramType() != null) {
						PresentationUtil.updateFrame(d);
					}
				}

				// トランザクション終了の間、フレームの更新を抑制します。
				boolean temp = FramePresentation.NEED_UPDATED;
				try {
					// NEED_UPDATED is a static flag, and the finally block puts back its earlier
					// value even when endTransaction throws.
					FramePresentation.NEED_UPDATED = false;

					// トランザクションを終了します。
					if (useTransaction == true) {
						store.endTransaction();
					}
				} finally {

					// フレーム更新の設定を元に戻します。
					FramePresentation.NEED_UPDATED = temp;
				}

				// 複数の図の場合はエディタを開きません。
				if (autoOpen && dList.size() == 1) {
					// Because of the size check, this loop only ever sees the single diagram.
					for (UDiagram d : (List<UDiagram>) dList) {
						if (d.getDiagramType() != null) {
							openDiagram(d);
						}
					}
				}

				// 後で他の部分から取得できるようにします。
				if (dList.size() == 1) {
					// With zero or several diagrams, createdDiagram keeps its previous value,
					// which is null on a fresh instance.
					createdDiagram = (UDiagram) dList.get(0);
				}
			} catch (java.lang.OutOfMemoryError ex) {
				if (useTransaction == true) {
					store.abortTransaction();
				}
				MessageDialogs.showMessage("app", "out_of_memory.message");
			} catch (StackOverflowError ex) {
				if (useTransaction == true) {
					store.abortTransaction();
				}
				MessageDialogs.showMessage("app", "stack_overflow_error.message");
			} catch (Error ex) {
				if (useTransaction == true) {
					store.abortTransaction();
				}
				MessageDialogs.showError(ex);
			} catch (Exception ex) {
				if (useTransaction == true) {
					store.abortTransaction();
				}
				MessageDialogs.showError(ex);
			}
		} catch (Exception ex) {
			MessageDialogs.showError(ex);
		}

		// 処理完了後にカーソルを元に戻します。
		AppContext.application.endWaitCursor();
	}

	/**
	 * 図に対応したエディタを開きます。
	 * 
	 * @param diagram 対象となる図
	 */
	protected void openDiagram(UDiagram diagram) {
		// The editor is opened with a new coordinate converter, and FitWindowCommand is called
		// after the editor command.
		OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
		command.setDiagramViewInfo(new DiagramViewInfo(diagram, new CoordinateConverter()));
		callCommand(command);
		callCommand(new FitWindowCommand());
	}

	/**
	 * 作成後にエディタをオープンするか否かを設定します。
	 * 
	 * @param open エディタをオープンする場合は true、しない場合は false を指定します。
	 */
	public void setAutoOpen(boolean open) {
		this.autoOpen = open;
	}

	/**
	 * 作成した図を返します。<br>
	 * 複数図の自動作成や、そもそも自動作成を行わない
	 * クラスから呼び出された場合は、単に null だけが
	 * 返ります。
	 * 
	 * @return 作成した図
	 */
	public UDiagram getCreatedDiagram() {
		return createdDiagram;
	}

	/**
	 * By default nothing is done; subclasses use this hook to pick their target before canRun is
	 * checked.
	 */
	protected void prepare() {}

	protected boolean canRun() {
		// Returning false makes execute stop before any transaction or diagram is created.
		return true;
	}

	// 図の作成を行います。
	protected abstract List createDiagrams() throws IllegalModelTypeException;
}
