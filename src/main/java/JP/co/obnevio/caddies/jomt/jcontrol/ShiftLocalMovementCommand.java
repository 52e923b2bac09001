/*
 * Shifts each given rectangle presentation by one movement vector in local coordinates, all inside
 * one transaction on the current project. execute does nothing when there is no project document,
 * no rectangles or no movement, so setRects and setMovement must both be called first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.AbstractCommand;

/**
 * 対象の四角群を、ローカル座標上で指定の移動量だけシフトさせる。
 *
 */
public class ShiftLocalMovementCommand extends AbstractCommand {
	
	/**
	 * シフトする対象の四角
	 */
	protected IRectPresentation[] rects = null;
	
	/**
	 * 移動量 
	 */
	protected Vec2d movement = null;
	
	/**
	 * コンストラクタ。
	 * 
	 */
	public ShiftLocalMovementCommand() {
		super();
	}
	
	/**
	 * 対象四角群を設定する。
	 * @param rects 対象四角群
	 */
	public void setRects(IRectPresentation[] rects) {
		this.rects = rects;
	}
	
	/**
	 * 移動量を設定する。
	 * 
	 * @param movement 移動量
	 */
	public void setMovement(Vec2d movement) {
		this.movement = movement;
	}
	
	/**
	 * コマンドを実行する。
	 */
	@Override
	public void execute() {
		try {
			
			EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
			// Each missing input ends the command quietly, with no dialog and no transaction
			// opened.
			if (doc == null) {
				return;
			}
			if (rects == null || rects.length == 0) {
				return;
			}
			if (movement == null) {
				return;
			}
			
			try {
				// All rectangles move inside one transaction, so a failure on any one rolls back
				// the shifts already applied to the earlier ones.
				doc.beginTransaction();
				// The same vector is applied to every rectangle; for a movement of (10, 0), each
				// rectangle moves 10 units along x.
				for (int i = 0; i < rects.length; i++) {
					rects[i].shiftLocalMovement(movement);
				}
				doc.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				doc.abortTransaction();
			} catch (Exception e) {
				doc.abortTransaction();
				throw e;
			}	finally {
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}
}
