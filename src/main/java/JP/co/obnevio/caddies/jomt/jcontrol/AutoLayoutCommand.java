package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.List;

/**
 * 現在アクティブなウィンドウのオート・レイアウトを行うクラスです。<br>
 * 
 *
 */
public class AutoLayoutCommand extends PartialLayoutCommand {

	/**
	 * {@inheritDoc}
	 * <p>
	 * 現在アクティブなウィンドウにあるすべてのプレゼンテーションが対象です。
	 */
	@Override
	protected List collectPresentations(DiagramView view) {
	    // Every presentation on the diagram is a candidate, filtered by collectTopLevelPresentations.
	    return collectTopLevelPresentations(view.getDiagram().getPresentations());
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * オート・レイアウトの場合は何も行いません。
	 */
	@Override
	protected void movePresentations() {
	    // 何もしません。
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * オート・レイアウトの場合は何も行いません。
	 */
	@Override
	protected void removeDanglingRelations() {
	    // 何もしません。
	}
}
