/*
 * Creates highlighter strokes as polyline presentations styled with shape highlighter, built from
 * the points collected while drawing. The preview during drawing is a wide, nearly transparent
 * dashed-line figure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;

import unnamed.DashedLineFigure;

/**
 * ハイライタ生成モード。<br>
 *
 */
public class CreateHighlighterMode extends CreatePolyLineMode {
	/**
	 * コンストラクタです。
	 */
	public CreateHighlighterMode() {
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePolyLineMode#createPresentation()
	 */
	@Override
	protected IPolyLinePresentation createPresentation() {
		IPolyLinePresentation presentation = new PolyLinePresentation();
		ContainmentUtil.setStyle(presentation,
				"shape", "highlighter");
		// The collected points are copied into an array when the presentation is created.
		presentation.setPoints((Pnt2d[]) points.toArray(new Pnt2d[0]));
		return presentation;
	}
	
	@Override
	protected DashedLineFigure createFeedbackLine() {
		DashedLineFigure feedbackLine = new DashedLineFigure();
		// A width of 15 at opacity 0.03 makes the preview a faint, broad band.
		feedbackLine.setLineStyle(4);
		feedbackLine.setLineWidth(15);
		feedbackLine.setOpacity(0.03f);
		return feedbackLine;
	}
}
