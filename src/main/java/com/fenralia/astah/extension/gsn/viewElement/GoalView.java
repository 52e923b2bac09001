/*
 * Draws a node as a rectangular frame that is both body and handle, plus a second rectangle over
 * the same box that carries fill and selection. Below the bottom edge hangs a four-point diamond,
 * shown while the presentation is undeveloped. The node also has two small rectangles shown only
 * for a public presentation, a name label, a wrapped statement text and a set of suggest buttons.
 * Selection changes and notices from a valid presentation run updateLayout(). That call creates
 * missing parts once, shows them and positions each from the presentation's location, offsets and
 * sizes. It then places buttons, attachments and handles and applies colors last. The statement
 * text has its own holder, whose model follows the presentation's statement tagged value.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.util.GsnSuggestButtons;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ButtonBase;
import unnamed.ElementHandle;
import unnamed.PolylineFigure;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

public class GoalView extends NodeViewElement {
	/**
	 * Multiline wrapped statement text; its holder is separate from the view's and is keyed for
	 * the statement.
	 */
	private PresentationElement statementText;

	/**
	 * Body and handle of the view; intersects() tests only this box.
	 */
	private RectFigure frame;
	/**
	 * Filled rectangle drawn over the frame's box; it also carries the selection state.
	 */
	private RectFigure body;

	private RectFigure publicHead;
	private RectFigure publicBody;
	/**
	 * Closed four-point shape under the bottom edge, visible only while isUndeveloped() is true.
	 */
	private PolylineFigure diamond;

	/**
	 * Created on the first layoutSuggestButtons() call and reused after that.
	 */
	private GsnSuggestButtons suggestButtons;
	/**
	 * Button set currently added to the view, or null; each new result from the helper is compared
	 * with it by identity.
	 */
	private ButtonBase currentSuggestButtons;

	public GoalView(IGoalPresentation presentation) {
		super(presentation);
	}

	/**
	 * Selection is pushed to each drawn shape that exists, and then the whole view is laid out
	 * again.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		if (frame != null) {
			frame.setSelected(isSelected);
		}
		if (body != null) {
			body.setSelected(isSelected);
		}
		if (diamond != null) {
			diamond.setSelected(isSelected);
		}
		updateLayout();
	}

	/**
	 * Notices that arrive while the presentation is invalid are dropped, leaving the last layout
	 * in place.
	 */
	@Override
	public void update(Observable o, Object a) {
		if (presentation.isValid()) {
			updateLayout();
		}
	}

	/**
	 * createChildren() comes first because the later steps use body, diamond and statementText
	 * without null checks. applyStyles() comes last so it sees the statement holder already bound
	 * by layoutStatement().
	 */
	@Override
	public void updateLayout() {
		setDepth(presentation.getDepth());
		createChildren();
		setVisibility(true);
		// Must follow setVisibility. That call sets diamond.setVisible(true), and layoutDiamond then
		// replaces it with the undeveloped flag.
		layoutElements();
		layoutSuggestButtons();
		layoutAttachments();
		layoutHandles();
		applyStyles();
	}

	private void layoutElements() {
		layoutFrame();
		layoutDiamond();
		layoutPublicIndicators();
		layoutName();
		layoutStatement();
	}

	/**
	 * The text box sits at location plus the statement offsets, with the presentation's wrap width
	 * and text height; for example, location (40, 30) with offsets (6, 24) puts it at (46, 54).
	 */
	private void layoutStatement() {
		IGoalPresentation presentation = (IGoalPresentation) this.presentation;
		Pnt2d location = presentation.getLocation();
		double col = location.x + presentation.getStatementOffsetX();
		double row = location.y + presentation.getStatementOffsetY();
		double width = presentation.getStatementTextWrapWidth();
		double height = presentation.getStatementTextHeight();

		String statement = presentation.getStatementString();
		statementText.setText(statement);
		statementText.setFullText(statement);
		Font font = presentation.getFont();
		statementText.setFont(font);
		statementText.setVisible(true);
		statementText.setEnabled(true);
		statementText.setActive(true);
		statementText.setBounds(col, row, width, height);

		// The holder is rebound only when the tagged value differs by identity. On the first
		// layout it still holds the null element from createStatementText(), so any non-null
		// tagged value is bound then.
		UTaggedValue taggedValue = presentation.getStatement();
		PresentationHolder holder = (PresentationHolder) statementText.getHolder();
		if (holder == null) {
			holder = new PresentationHolder(taggedValue, presentation,
					"jude.gsn.statement");
			statementText.setHolder(holder);
		} else {
			if (holder.getElement() != taggedValue) {
				holder.setModel(taggedValue);
			}
		}
	}

	/**
	 * Frame and body get exactly the presentation's box, so after a layout the two always cover
	 * the same area.
	 */
	private void layoutFrame() {
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		frame.setLocation(location.x, location.y);
		frame.setWidth(width);
		frame.setHeight(height);
		body.setBounds(location.x, location.y, width, height);
	}

	/**
	 * Hangs a diamond whose width and height both equal diamondSize from the middle of the bottom
	 * edge, with points in the order top, right, bottom, left. With location (100, 50), width 120,
	 * height 60 and size 16, cx is 60 and the points are (160, 110), (168, 118), (160, 126) and
	 * (152, 118).
	 */
	private void layoutDiamond() {
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();
		double diamondSize = ((IGoalPresentation) presentation).getUndevelopedDiamondSize();
		// The array from getPoints() is edited in place and passed back through setPoints(), so it
		// relies on the four points made in createDiamond().
		Pnt2d[] anchors = diamond.getPoints();
		double cx = width / 2.0;
		anchors[0].set(location.x + cx, location.y + height);
		anchors[1].set(location.x + cx + diamondSize / 2.0, location.y + height
				+ diamondSize / 2.0);
		anchors[2].set(location.x + cx, location.y + height + diamondSize);
		anchors[3].set(location.x + cx - diamondSize / 2.0, location.y + height
				+ diamondSize / 2.0);
		diamond.setPoints(anchors);

		diamond.setVisible(isUndeveloped());
	}

	/**
	 * Both rectangles are positioned even while hidden; only their visibility follows isPublic().
	 */
	private void layoutPublicIndicators() {
		IGoalPresentation presentation = (IGoalPresentation) this.presentation;
		Pnt2d location = presentation.getLocation();

		publicHead.setBounds(
				location.x + presentation.getPublicIndicatorHeadOffsetX(),
				location.y + presentation.getPublicIndicatorHeadOffsetY(),
				presentation.getPublicIndicatorHeadWidth(),
				presentation.getPublicIndicatorHeadHeight());

		publicBody.setBounds(
				location.x + presentation.getPublicIndicatorBodyOffsetX(),
				location.y + presentation.getPublicIndicatorBodyOffsetY(),
				presentation.getPublicIndicatorBodyWidth(),
				presentation.getPublicIndicatorBodyHeight());

		boolean isPublic = isPublic();
		publicHead.setVisible(isPublic);
		publicBody.setVisible(isPublic);
	}

	/**
	 * Reads the presentation through the holder rather than the field. The label shows getLabel()
	 * while its full text is getName(), in the name font.
	 */
	private void layoutName() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		IGoalPresentation presentation = (IGoalPresentation) holder.getPresentation();
		Pnt2d location = presentation.getLocation();

		nameView.setVisible(true);
		nameView.setText(presentation.getLabel());
		nameView.setFullText(presentation.getName());
		Font font = presentation.getNameFont();
		nameView.setFont(font);
		double col = location.x + presentation.getNameOffsetX();
		double row = location.y + presentation.getNameOffsetY();
		double width = presentation.getNameTextWidth();
		double height = presentation.getNameTextHeight();
		nameView.setBounds(col, row, width, height);
	}

	/**
	 * Only updateLayout() calls this, always with true; the public rectangles and the label get
	 * their visibility from their own layout steps.
	 */
	private void setVisibility(boolean visible) {
		if (visible && pendingFigure != null) {
			removeFigure(pendingFigure);
			pendingFigure = null;
		}
		if (visible && pendingLabel != null) {
			removeFigure(pendingLabel);
			pendingLabel = null;
		}
		body.setVisible(visible);
		body.setEnabled(visible);
		body.setEnabled(visible);
		statementText.setVisible(visible);
		statementText.setEnabled(visible);
		statementText.setActive(visible);
		diamond.setVisible(visible);
		diamond.setEnabled(visible);
		diamond.setEnabled(visible);
	}

	@Override
	protected void createChildren() {
		// Order matters: body registers with frame, and diamond and name text register with body.
		// updateDrawOrder() and updateZOrder() touch every part, so they come last.
		createFrame();
		createOutline();
		createDiamond();
		createPublicIndicators();
		createNameText();
		createCommonParts();
		createStatementText();
		updateDrawOrder();
		updateZOrder();
	}

	/**
	 * Linked to itself and to this view, then registered as a handle and as the body.
	 */
	private void createFrame() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (frame == null) {
			frame = new RectFigure();
			frame.setFlags(0 | 1 | 4);
			frame.setHolder(holder);
			frame.setBorderOffset(0.0f);
			frame.link((ElementHandle) frame);
			frame.link((ElementHandle) this);
			addHandle((ElementHandle) frame);
			setBody(frame, true);
		}
	}

	/**
	 * Builds body with the view's holder; frame must already exist, because frame is linked to
	 * body here.
	 */
	private void createOutline() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (body == null) {
			body = new RectFigure();
			body.setClosed(true);
			body.setHolder(holder);
			body.setLineStyle(2);
			body.link((ElementHandle) body);
			body.link((ElementHandle) this);
			frame.link((ElementHandle) body);
			addFigure(body);
		}
	}

	/**
	 * The four vertices are fresh points that get their positions only in layoutDiamond(). The
	 * diamond is linked to both frame and body, so both must exist first.
	 */
	private void createDiamond() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (diamond == null) {
			Pnt2d[] vertices = new Pnt2d[4];
			vertices[0] = new Pnt2d();
			vertices[1] = new Pnt2d();
			vertices[2] = new Pnt2d();
			vertices[3] = new Pnt2d();
			diamond = new PolylineFigure(vertices);
			diamond.setHolder(holder);
			diamond.setClosed(true);
			diamond.setLineStyle(2);
			frame.link((ElementHandle) diamond);
			body.link((ElementHandle) diamond);
			addFigure(diamond);
		}
	}

	/**
	 * Both rectangles are rebuilt and added if either one is missing; the shown code only ever
	 * assigns them together.
	 */
	private void createPublicIndicators() {
		if (publicHead == null || publicBody == null) {
			publicHead = new RectFigure();
			publicHead.setClosed(true);
			publicHead.setLineStyle(1);
			publicBody = new RectFigure();
			publicBody.setClosed(true);
			publicBody.setLineStyle(1);
			addFigure(publicHead);
			addFigure(publicBody);
		}
	}

	/**
	 * Runs at the end of each layout. Body, diamond and the public rectangles all take the
	 * presentation's fill color, and body and diamond share one line color.
	 */
	@Override
	public void applyStyles() {
		body.setFillStyle(2);
		body.setLineColor(7);
		body.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		body.setLineWidth(2);

		frame.setLineWidth(2);

		nameView.setStyle(2);
		// A null font color keeps whatever text color the label already had.
		ColorValue foreColor = ContainmentUtil.getFontColor(presentation);
		if (foreColor != null) {
			nameView.setTextColor(foreColor);
		}
		nameView.setLineWidth(2);

		statementText.setStyle(2);
		PresentationHolder holder = (PresentationHolder) statementText.getHolder();
		foreColor = resolveFillStyle(holder.getElement());
		if (foreColor != null) {
			statementText.setTextColor(foreColor);
		}
		statementText.setLineWidth(2);

		diamond.setFillStyle(2);
		diamond.setLineColor(7);
		diamond.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));

		publicHead.setFillStyle(2);
		publicHead.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		publicBody.setFillStyle(2);
		publicBody.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
	}

	/**
	 * Returns a text color: the presentation's font color for this element, or a fixed black when
	 * no element is bound to the statement holder.
	 */
	private ColorValue resolveFillStyle(UElement element) {
		ColorValue fillColor = null;
		if (element == null) {
			Color defaultColor = Color.decode("#000000");
			fillColor = ColorFactory.getInstance().wrapColor(defaultColor);
		} else {
			fillColor = ContainmentUtil.getFontColor(presentation, element);
		}
		return fillColor;
	}

	public void updateZOrder() {
		// Tiers relative to getLayer(): frame and body at M-1, diamond and indicators at M-2, text at
		// M-3.
		int M = getLayer();
		// With getLayer() 12, frame and body get 11, the diamond and indicators 10 and both texts
		// 9, while 12 itself goes to assignAttachmentLayers() and assignPendingLayer().
		frame.setLayer(M - 1);
		body.setLayer(M - 1);
		diamond.setLayer(M - 2);
		publicHead.setLayer(M - 2);
		publicBody.setLayer(M - 2);
		nameView.setLayer(M - 3);
		statementText.setLayer(M - 3);
		assignAttachmentLayers(M);
		assignPendingLayer(M);
	}

	/**
	 * Linked to body, so createOutline() must run first; it takes the view's holder, unlike the
	 * statement text.
	 */
	private void createNameText() {
		if (nameView == null) {
			nameView = AppContext.ExternalTools.createLabelElement();
			nameView.setAlignment(0);
			nameView.setHolder(getHolder());
			nameView.setBorderOffset(0.0f);
			nameView.setFlags(0 | 0x40 | 0x80);
			body.link((ElementHandle) nameView);
			addFigure(nameView);
		}
	}

	/**
	 * A holder with a null element is attached only if the factory gave none; layoutStatement()
	 * later points it at the statement tagged value.
	 */
	private void createStatementText() {
		if (statementText == null) {
			statementText = AppContext.ExternalTools.createTextElement();
			statementText.setAlignment(0);
			statementText.setBorderOffset(0.0f);
			if (statementText.getHolder() == null) {
				PresentationHolder holder = (PresentationHolder) getHolder();
				PresentationHolder statementHolder = new PresentationHolder(
						null, holder.getPresentation(),
						"jude.gsn.statement");
				statementText.setHolder(statementHolder);
			}
			statementText.setMultiline(true);
			statementText.setWrapped(true);
			statementText.setFlags(0 | 0x40 | 0x40000000);
			addFigure(statementText);
		}
	}

	/**
	 * In createChildren() this runs before updateZOrder(), so the setLayer calls there come later
	 * for the shapes; the texts' draw order is set only here.
	 */
	@Override
	public void updateDrawOrder() {
		frame.setLayer(1);
		body.setLayer(2);
		diamond.setLayer(2);
		publicHead.setLayer(0);
		publicBody.setLayer(0);
		nameView.setDrawOrder(1);
		statementText.setDrawOrder(1);
	}

	@Override
	protected void refreshChildren() {
		refreshAttachments();
		refreshHandles();
		refreshText(nameView);
		refreshText(statementText);
	}

	/**
	 * With no frame yet nothing matches. Once the frame exists, an empty rectangle always matches;
	 * otherwise the frame's own test decides.
	 */
	@Override
	public boolean intersects(Rectangle2d rect) {
		RectFigure s = frame;
		if (s == null) {
			return false;
		}
		if (rect.isEmpty() || s.intersects(rect)) {
			return true;
		}
		return false;
	}

	/**
	 * On every layout the buttons are fetched from the GsnSuggestButtons helper for the current
	 * presentation, and the current set is added again even when it has not changed.
	 */
	@Override
	protected void layoutSuggestButtons() {
		if (suggestButtons == null) {
			suggestButtons = new GsnSuggestButtons();
		}
		ButtonBase buttons = suggestButtons.getButtonFor(presentation);

		// The old buttons go to removeButtons() only when a different set, or null, replaces them. A null
		// result with nothing current does nothing.
		if (currentSuggestButtons != null) {
			if (buttons != currentSuggestButtons) {
				removeButtons(currentSuggestButtons);
				currentSuggestButtons = buttons;
			}
		} else {
			currentSuggestButtons = buttons;
		}

		if (currentSuggestButtons != null) {
			addButtons(currentSuggestButtons);

		}
		// Buttons sit one layer below the texts: with getLayer() 12 they get 8, while the texts
		// get 9.
		setButtonLayer(getLayer() - 4);
	}

	/**
	 * Decides whether layoutDiamond() shows the diamond.
	 */
	private boolean isUndeveloped() {
		IGoalPresentation presentation = (IGoalPresentation) this.presentation;
		return presentation.isUndeveloped();
	}

	private boolean isPublic() {
		IGoalPresentation presentation = (IGoalPresentation) this.presentation;
		return presentation.isPublic();
	}

	/**
	 * Enters editing on the statement only when the view is active and the text is editable; in
	 * any other case nothing happens.
	 */
	public void refreshStatementText() {
		if (isActive()) {
			// statementText is null until createChildren() first runs.
			if (statementText != null) {
				if (statementText.isEditable()) {
					statementText.setSelected(true);
					statementText.setEditing(true);
				}
			}
		}

	}
}
