/*
 * Draws a node as a rectangular frame that serves as both body and handle, a rounded outline over
 * the same box, two small rectangles shown only for a public presentation, a name label and a
 * wrapped, multiline statement text. Each notice from a valid presentation, and each selection
 * change, runs updateLayout(). That call creates any missing parts and shows them. It then places
 * every part from the presentation's location plus its offsets and sizes, places buttons,
 * attachments and handles, and applies colors last. The parts live for the life of the view. The
 * statement text keeps its own holder, whose model is pointed at the presentation's current
 * statement tagged value on each layout.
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

import com.fenralia.astah.extension.gsn.model.IContextPresentation;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.RectFigure;
import unnamed.RoundRectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * View for a context presentation. Parts are created once by createChildren() and are placed and styled again
 * on every updateLayout().
 */
public class ContextView extends NodeViewElement {

	/**
	 * Registered as the view's body and as a handle; intersects() tests only this box.
	 */
	private RectFigure frame;
	/**
	 * Drawn shape over the same box as frame; it takes the selection state, the line color and the
	 * fill color.
	 */
	private RoundRectFigure outline;
	/**
	 * Head of the public marker; it and publicBody are placed on every layout but shown only while
	 * isPublic() is true.
	 */
	private RectFigure publicHead;
	private RectFigure publicBody;
	/**
	 * Multiline wrapped statement text with its own holder under the statement key, separate from
	 * the view's holder.
	 */
	private PresentationElement statementText;

	public ContextView(IContextPresentation presentation) {
		super(presentation);
	}

	/**
	 * A selection change lays the whole view out again, not just the selection marks; the null
	 * checks matter only before the first createChildren().
	 */
	@Override
	public void setSelected(boolean isSelected) {
		if (frame != null) {
			frame.setSelected(isSelected);
		}
		if (outline != null) {
			outline.setSelected(isSelected);
		}
		updateLayout();
	}

	/**
	 * Notices that arrive while the presentation is invalid are dropped, so the view keeps its
	 * last layout.
	 */
	@Override
	public void update(Observable o, Object a) {
		if (presentation.isValid()) {
			updateLayout();
		}
	}

	/**
	 * createChildren() must run first because setVisibility() and the layout steps use outline and
	 * statementText without null checks. applyStyles() runs last so that it reads the statement
	 * holder after layoutStatement() has pointed it at the current tagged value.
	 */
	@Override
	public void updateLayout() {
		setDepth(presentation.getDepth());
		createChildren();
		setVisibility(true);
		layoutElements();
		layoutSuggestButtons();
		layoutAttachments();
		layoutHandles();
		applyStyles();
	}

	private void layoutElements() {
		layoutFrame();
		layoutPublicIndicators();
		layoutName();
		layoutStatement();
	}

	/**
	 * The text sits at location plus the statement offsets and is sized to the wrap width and text
	 * height; for example, location (100, 50) with offsets (8, 20) puts it at (108, 70).
	 */
	private void layoutStatement() {
		IContextPresentation presentation = (IContextPresentation) this.presentation;
		Pnt2d location = presentation.getLocation();
		double col = location.x + presentation.getStatementOffsetX();
		double row = location.y + presentation.getStatementOffsetY();
		double width = presentation.getStatementTextWrapWidth();
		double height = presentation.getStatementTextHeight();

		String statement = presentation.getStatementString();
		// Shown text and full text are both the statement string, whereas the name label uses a
		// different string for each.
		statementText.setText(statement);
		statementText.setFullText(statement);
		statementText.setFont(presentation.getFont());
		statementText.setVisible(true);
		statementText.setEnabled(true);
		statementText.setActive(true);
		statementText.setBounds(col, row, width, height);

		// The holder is rebound only when the tagged value differs by identity, so an unchanged
		// statement leaves it alone; the null branch covers a text element that has no holder at
		// all.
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
	 * Frame and outline share one box. The outline's fifth argument is twice getWidthOffset(), so
	 * an offset of 10 passes 20, and its sixth argument is the full height.
	 */
	private void layoutFrame() {
		IContextPresentation presentation = (IContextPresentation) this.presentation;
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		frame.setLocation(location.x, location.y);
		frame.setWidth(width);
		frame.setHeight(height);
		outline.setBounds(location.x, location.y, width, height,
				presentation.getWidthOffset() * 2.0, height);

	}

	/**
	 * Both rectangles are positioned even while hidden, each at location plus its own offset and
	 * with its own size from the presentation.
	 */
	private void layoutPublicIndicators() {
		IContextPresentation presentation = (IContextPresentation) this.presentation;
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
	 * The label shows getLabel() while its full text holds getName(), and it uses the name font
	 * rather than the statement font from getFont().
	 */
	private void layoutName() {
		IContextPresentation presentation = (IContextPresentation) this.presentation;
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
	 * Only updateLayout() calls this, always with true; the public rectangles and the name label
	 * get their visibility from their own layout steps.
	 */
	private void setVisibility(boolean visible) {
		// Each non-null value is passed to removeFigure() once and then cleared, so a later refresh does not
		// pass it again.
		if (visible && pendingFigure != null) {
			removeFigure(pendingFigure);
			pendingFigure = null;
		}
		if (visible && pendingLabel != null) {
			removeFigure(pendingLabel);
			pendingLabel = null;
		}
		outline.setVisible(visible);
		outline.setEnabled(visible);
		outline.setEnabled(visible);
		statementText.setVisible(visible);
		statementText.setEnabled(visible);
		statementText.setActive(visible);
	}

	@Override
	protected void createChildren() {
		// Order matters: outline registers with frame, and name text registers with outline. updateDrawOrder()
		// and updateZOrder() touch every part, so they come last. Each create step does nothing
		// once its field is set.
		createFrame();
		createOutline();
		createPublicIndicators();
		createNameText();
		createCommonParts();
		createStatementText();
		updateDrawOrder();
		updateZOrder();
	}

	/**
	 * Linked to itself and to this view, then registered both as a handle and as the body.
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
	 * Needs frame to exist, because frame is linked to the outline here; the outline shares the
	 * view's holder.
	 */
	private void createOutline() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (outline == null) {
			outline = new RoundRectFigure();
			outline.setClosed(true);
			outline.setHolder(holder);
			outline.setLineStyle(2);
			outline.link((ElementHandle) outline);
			outline.link((ElementHandle) this);
			frame.link((ElementHandle) outline);
			addFigure(outline);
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
	 * Runs at the end of every updateLayout(), so colors follow the presentation on each refresh;
	 * the outline and both public rectangles share the fill color from
	 * ContainmentUtil.getFillColor().
	 */
	@Override
	public void applyStyles() {
		outline.setFillStyle(2);
		outline.setLineColor(7);
		outline.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		outline.setLineWidth(2);

		frame.setLineWidth(2);

		nameView.setStyle(2);
		// A null font color leaves the label's earlier text color unchanged.
		ColorValue foreColor = ContainmentUtil.getFontColor(presentation);
		if (foreColor != null) {
			nameView.setTextColor(foreColor);
		}
		nameView.setLineWidth(2);

		statementText.setStyle(2);
		PresentationHolder holder = (PresentationHolder) statementText.getHolder();
		// The holder is always set in createStatementText, so holder.getElement() can be called here. Its
		// value may still be null.
		foreColor = resolveFillStyle(holder.getElement());
		if (foreColor != null) {
			statementText.setTextColor(foreColor);
		}
		statementText.setLineWidth(2);

		publicHead.setFillStyle(2);
		publicHead.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		publicBody.setFillStyle(2);
		publicBody.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
	}

	/**
	 * Returns a text color: the presentation's font color for the given element, or a fixed black
	 * when no element is bound to the statement holder.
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
		// There are three tiers relative to getLayer(): frame and outline at M-1, indicators at M-2, text
		// at M-3.
		int M = getLayer();
		// With getLayer() 10, the frame and outline get 9, the indicators 8 and both texts 7,
		// while 10 itself goes to assignAttachmentLayers() and assignPendingLayer().
		frame.setLayer(M - 1);
		outline.setLayer(M - 1);
		publicHead.setLayer(M - 2);
		publicBody.setLayer(M - 2);
		nameView.setLayer(M - 3);
		statementText.setLayer(M - 3);
		assignAttachmentLayers(M);
		assignPendingLayer(M);
	}

	/**
	 * Linked to the outline, so createOutline() must run first; it takes the view's own holder,
	 * unlike the statement text.
	 */
	private void createNameText() {
		if (nameView == null) {
			nameView = AppContext.ExternalTools.createLabelElement();
			nameView.setAlignment(0);
			nameView.setHolder(getHolder());
			nameView.setBorderOffset(0.0f);
			nameView.setFlags(0 | 0x40 | 0x80);
			outline.link((ElementHandle) nameView);
			addFigure(nameView);
		}
	}

	/**
	 * The holder created here has a null element, and layoutStatement() later binds it to the
	 * statement tagged value; a holder already supplied by the factory is kept.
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
	 * In createChildren() this runs before updateZOrder(), whose setLayer calls on the same shapes
	 * come later; the texts' draw order is set only here.
	 */
	@Override
	public void updateDrawOrder() {
		outline.setLayer(2);
		frame.setLayer(1);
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
	 * Before createChildren() there is no frame and nothing matches. Once the frame exists, an
	 * empty rectangle always matches; otherwise the frame's own test decides.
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

	private boolean isPublic() {
		IContextPresentation presentation = (IContextPresentation) this.presentation;
		return presentation.isPublic();
	}

	/**
	 * Starts in-place editing of the statement only when the view is active and the text is
	 * editable; in any other case nothing happens.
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
