/*
 * Exports the two views of a diagram comparison as an image file. execute asks through a
 * TextChoiceDialog for the side (left, right or both) and a format, picks the matching image
 * command, and starts it with the chosen views. For both sides, the caption text set through
 * setLeftLabel and setRightLabel is first added to each diagram as a temporary text presentation
 * above its topmost element. presentationMap remembers each added presentation with its view
 * element, so removeLabels can take them out again after the export.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramImageUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToEmfCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToJpegCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSwfCommand;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.TextChoiceDialog;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import unnamed.AbstractCommand;

/**
 * 図比較結果の図イメージを出力します。
 *
 *
 */
public class ExportDifferentDiagramImageCommand extends AbstractCommand {

	JDialog dialog;
	DiagramView leftView;
	DiagramView rightView;
	String leftLabel = "";
	String rightLabel = "";
	/**
	 * Maps each temporary label presentation to the view element created for it; addLabel fills
	 * it, and it is emptied at the end of a both-sides export.
	 */
	Map presentationMap = new HashMap();

	public ExportDifferentDiagramImageCommand(final JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 標準出力方法を利用し、指定された方法でイメージを出力します。
	 */
	@Override
	public void execute() {
		List choices = new ArrayList();
		choices.add(ResourceManager.getInstance().getString(
				"ui.dialog.diagram_differ.item.left.label"));
		choices.add(ResourceManager.getInstance().getString(
				"ui.dialog.diagram_differ.item.right.label"));
		choices.add(ResourceManager.getInstance().getString(
				"ui.dialog.diagram_differ.item.both.label"));
		final String title =
				ResourceManager.getInstance().getString(
					"ui.dialog.diagram_differ.choose.dialog.title");
		TextChoiceDialog choise = new TextChoiceDialog(dialog, title, "app", "ask_diagram_image.message",choices);
		// Any result other than 1 ends the command without exporting.
		if(choise.getResult()!=1){
			return;
		}
		// The format string from the dialog selects the exporter: png, jpg, emf or swf.
		JudeToImageCommand toImage = null;
		if("png".equals(choise.getFormat())){
			toImage = new JudeToPngCommand();
		}else if("jpg".equals(choise.getFormat())){
			toImage = new JudeToJpegCommand();
		}else if("emf".equals(choise.getFormat())){
			toImage = new JudeToEmfCommand();
		}else if("swf".equals(choise.getFormat())){
			toImage = new JudeToSwfCommand();
		}
		// Selected index 0 exports the left view, 1 the right view, and 2 both views together.
		switch(choise.getSelectedIndex()){
			case 0:{
				toImage.setViews(new ActiveView[] { leftView });
				toImage.start();
				break;
			}
			case 1:{
				toImage.setViews(new ActiveView[] { rightView });
				toImage.start();
				break;
			}
			case 2:{
				// Labels are added and the viewports updated before start so the exported image
				// includes them; afterwards the labels are removed and the map cleared, so they do
				// not stay in the diagrams.
				placeLabels(leftView, rightView);
				final ActiveView[] views = new ActiveView[] { leftView, rightView };
				refreshView(leftView);
				refreshView(rightView);
				toImage.setViews(views);
				toImage.start();
				removeLabels(leftView);
				removeLabels(rightView);
				presentationMap.clear();
				break;
			}
		}
	}

	/**
	 * 比較の左側のグラフィカルビューを設定します。
	 *
	 * @param view レフトビュー
	 */
	public void setLeftView(final DiagramView view) {
		leftView = view;
	}

	/**
	 * 比較の右側のグラフィカルビューを設定します。
	 *
	 * @param view 比較のライトビュー
	 */
	public void setRightView(final DiagramView view) {
		rightView = view;
	}

	private void placeLabels(
			final DiagramView leftView,
			final DiagramView rightView) {
		if(leftView == null || rightView == null){
			return;
		}

		// Each label sits above the topmost presentation that is not a header cell. No labels are
		// placed when either diagram has no such presentation, since findTopPresentation returns
		// null then.
		final JomtPresentation leftTopPre =
				findTopPresentation(leftView.getDiagram());
		final JomtPresentation rightTopPre =
				findTopPresentation(rightView.getDiagram());
		if(leftTopPre == null || rightTopPre == null){
			return;
		}
		final Rectangle2d leftTopRect = leftTopPre.getBoundsRect();
		final Rectangle2d rightTopRect = rightTopPre.getBoundsRect();

		final double leftTop = leftTopRect.getMinY();
		final double leftWidth = computeBounds(leftView).getBounds().getWidth();
		final double rightTop = rightTopRect.getMinY();
		final double rightWidth = computeBounds(rightView).getBounds().getWidth();
		// Starts at the smallest positive double so that the left label keeps its own default
		// height.
		double leftHeight = Double.MIN_VALUE;

		final ITextPresentation leftLabel =
				createLabel(
					this.leftLabel,
					5,
					leftTop,
					leftWidth,
					leftHeight);
		addLabel(leftLabel, leftView);
		// The right label is given at least the left label's height, so both captions share one
		// height when the right text needs less room.
		if(leftLabel.getDefaultHeight() > leftHeight){
			leftHeight = leftLabel.getDefaultHeight();
		}
		final ITextPresentation rightLabel =
				createLabel(
					this.rightLabel,
					5,
					rightTop,
					rightWidth,
					leftHeight);
		addLabel(rightLabel, rightView);
	}

	private Rectangle2D computeBounds(final DiagramView view) {
		final UDiagram sourceDiagram = view.getDiagram();
		final List srcPresentations =
				sourceDiagram.getPresentations();
		final UPresentation[] presentations =
				(UPresentation[]) srcPresentations
						.toArray(new UPresentation[0]);
		// Bounds of all presentations in the view's diagram; only the width is used, to size the
		// labels.
		Rectangle2D max = DiagramImageUtil.getBounds(presentations);
		return max;
	}

	/**
	 * Builds a fixed-size text presentation 5 narrower than width, with a height equal to the
	 * larger of its default height and height, located that height above top; for example, top
	 * 100, default height 20 and height 15 place it at (left, 80).
	 */
	private ITextPresentation createLabel(
			final String text,
			final double left,
			final double top,
			final double width,
			final double height) {
		final ITextPresentation pre = new TextPresentation();
		pre.setWidth(width - 5);
		pre.setAutoResize(false);
		pre.setText(text);
		pre.setLabel(text);
		double preHeight = pre.getDefaultHeight();
		if (preHeight < height) {
			preHeight = height;
		}
		pre.setLocation(new Pnt2d(left, top - preHeight));
		return pre;
	}

	/**
	 * Adds the presentation to the view's diagram, creates its view element under the canvas's
	 * root element, and records the pair in presentationMap for later removal.
	 */
	private void addLabel(final IJomtPresentation pre, final DiagramView view) {
		final UDiagram diagram = view.getDiagram();
		diagram.addPresentation(pre);
		pre.setDiagram(diagram);
		final DiagramViewElement de =
				view.getCanvas().getViewElement();
		final DefaultStyles mapping = de.createViewElement(pre);
		de.addChild(mapping);
		presentationMap.put(pre, mapping);
	}

	private void refreshView(final DiagramView view) {
		final DiagramViewElement de =
				view.getCanvas().getViewElement();
		// Updates the viewport with the current bounds of the canvas's view element.
		view.getViewport().update(de.getBounds());
	}

	private void removeLabels(final DiagramView view) {
		final DiagramViewElement de =
				view.getCanvas().getViewElement();
		// Goes over every entry in presentationMap, removing each view element from this view's
		// canvas and each presentation from this view's diagram.
		for (final Iterator iter = presentationMap.keySet().iterator(); iter
				.hasNext();) {
			final IJomtPresentation pre =
					(IJomtPresentation) iter.next();
			de.removeChild(
					(DefaultStyles) presentationMap.get(pre));
			view.getDiagram().removePresentation(pre);
		}

	}

	/**
	 * 図の中で最も上にあるプレゼンテーションを返します。
	 * ヘッダセルは対象外です。
	 *
	 * @param di
	 *             対象となるU図
	 * @return 最も上にあるプレゼンテーション
	 */
	private JomtPresentation findTopPresentation(UDiagram di) {

		JomtPresentation res = null;
		// Keeps the presentation with the smallest minimum Y, and on a tie the first one met
		// stays. Every presentation is cast to JomtPresentation, and a diagram that is empty or
		// holds only header cells gives null.
		double topY = Double.MAX_VALUE;

		for (Iterator pres = di.getPresentations()
				.iterator(); pres.hasNext();) {
			JomtPresentation pre = (JomtPresentation) pres.next();
			if (pre instanceof HeaderCellPresentation) {
				continue;
			}
			Rectangle2d r2d = pre.getBoundsRect();
			double bounds = r2d.getMinY();
			if (bounds < topY) {
				topY = bounds;
				res = pre;
			}
		}
		return res;
	}

	public void setLeftLabel(String label) {
		this.leftLabel = label;
	}

	public void setRightLabel(String label) {
		this.rightLabel = label;
	}

}
