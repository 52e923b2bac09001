/*
 * Renders a solution node as a rectangle frame, which acts as handle and hit area, and an ellipse
 * body with the same bounds and the presentation's opacity. It adds two small rectangles that
 * together form a public indicator, shown only when the presentation reports public, along with a
 * name label and a wrapped statement text. Observer updates and selection changes run
 * updateLayout(), which creates missing figures, positions them from the presentation's location,
 * size and offsets, then sets colours. The statement text's holder is rebound to the
 * presentation's statement tagged value whenever that value changes.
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

import com.fenralia.astah.extension.gsn.model.ISolutionPresentation;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.EllipseFigure;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

@SuppressWarnings("rawtypes")
public class SolutionViewElement extends NodeViewElement {
	/**
	 * Open rectangle over the whole node, added as a handle; intersects() hit-tests against it
	 * alone.
	 */
	private RectFigure frameShape;
	/**
	 * Ellipse with the frame's bounds. It is created disabled, and setEditMode() later enables it
	 * and applies the presentation's opacity.
	 */
	private EllipseFigure bodyShape;
	/**
	 * Created together with publicIndicatorBody; both are positioned on every layout, and only
	 * their visibility depends on isPublic().
	 */
	private RectFigure publicIndicatorHead;
	private RectFigure publicIndicatorBody;
	private PresentationElement statementText;

	public SolutionViewElement(ISolutionPresentation presentation) {
		super(presentation);
	}

	@Override
	public void setSelected(boolean pSelected) {
		if (this.frameShape != null) {
			this.frameShape.setSelected(pSelected);
		}
		if (this.bodyShape != null) {
			this.bodyShape.setSelected(pSelected);
		}
		updateLayout();
	}

	@Override
	public void update(Observable pO, Object pArg) {
		if (!presentation.isValid()) {
			return;
		}
		updateLayout();
	}

	@Override
	public void updateLayout() {
		// createChildren() must create the figures before setEditMode and the update methods dereference them;
		// colours (applyStyles) come last.
		setDepth(presentation.getDepth());
		createChildren();
		// setEditMode() needs bodyShape and statementText, which createChildren() has just ensured
		// exist.
		setEditMode(true);
		updateFrameShape();
		updateFigures();
		layoutSuggestButtons();
		layoutAttachments();
		layoutHandles();
		applyStyles();
	}

	private void updateFrameShape() {
		Pnt2d pnt = presentation.getLocation();
		frameShape.setBounds(pnt.x, pnt.y, 
				presentation.getWidth(),
				presentation.getHeight());
	}

	private void updateFigures() {
		updateBodyShape();
		updatePublicIndicators();
		updateNameText();
		updateStatementText();
	}

	private void updateStatementText() {
		ISolutionPresentation pPresentation = (ISolutionPresentation) presentation;
		Pnt2d ptnLocation = presentation.getLocation();
		double x = ptnLocation.x + pPresentation.getStatementOffsetX();
		double y = ptnLocation.y + pPresentation.getStatementOffsetY();
		double width = pPresentation.getStatementTextWrapWidth();
		double height = pPresentation.getStatementTextHeight();
		String statement = pPresentation.getStatementString();
		statementText.setText(statement);
		statementText.setFullText(statement);
		statementText.setFont(pPresentation.getFont());
		statementText.setVisible(true);
		statementText.setEnabled(true);
		statementText.setActive(true);
		statementText.setBounds(x, y, width, height);

		UTaggedValue st = pPresentation.getStatement();
		PresentationHolder holder = (PresentationHolder) statementText.getHolder();
		if (holder == null) {
			statementText.setHolder(new PresentationHolder(st, pPresentation, 
					"jude.gsn.statement"));
		} else {
			if (holder.getElement() != st) {
				holder.setModel(st);
			}
		}
	}

	private void updateBodyShape() {
		// This call does nothing once the body exists; it only covers the case where the ellipse
		// is missing.
		createBodyShape();
		bodyShape.setVisible(true);
		Pnt2d pnt = presentation.getLocation();
		bodyShape.setLocation(pnt.x, pnt.y);
		bodyShape.setWidth(presentation.getWidth());
		bodyShape.setHeight(presentation.getHeight());
		// Opacity is read from ContainmentUtil on each layout, so alpha changes show on the next
		// update.
		bodyShape.setOpacity(ContainmentUtil.getAlpha(presentation));
	}

	// The public indicator is only visible for public solutions
	private void updatePublicIndicators() {
		ISolutionPresentation pPresentation = (ISolutionPresentation) presentation;
		Pnt2d pnt = pPresentation.getLocation();
		// Each indicator part is offset from the node's location: with the location at (100, 50)
		// and a head offset of (90, 5), the head starts at (190, 55).
		publicIndicatorHead.setBounds(
				pnt.x + pPresentation.getPublicIndicatorHeadOffsetX(), 
				pnt.y + pPresentation.getPublicIndicatorHeadOffsetY(), 
				pPresentation.getPublicIndicatorHeadWidth(), 
				pPresentation.getPublicIndicatorHeadHeight());
		publicIndicatorBody.setBounds(
				pnt.x + pPresentation.getPublicIndicatorBodyOffsetX(), 
				pnt.y + pPresentation.getPublicIndicatorBodyOffsetY(), 
				pPresentation.getPublicIndicatorBodyWidth(), 
				pPresentation.getPublicIndicatorBodyHeight());
		// Both parts are positioned even while hidden, so switching the public flag shows them in
		// the right place at the next layout.
		publicIndicatorHead.setVisible(isPublic());
		publicIndicatorBody.setVisible(isPublic());
	}

	private void updateNameText() {
		// The presentation is read through the element's holder; it is expected to be the same
		// object as presentation.
		ISolutionPresentation pPresentation = (ISolutionPresentation) ((PresentationHolder) getHolder()).getPresentation();
		Pnt2d pnt = pPresentation.getLocation();
		nameView.setVisible(true);
		nameView.setText(pPresentation.getLabel());
		nameView.setFullText(pPresentation.getName());
		Font font = pPresentation.getNameFont();
		nameView.setFont(font);
		double x = pnt.x + pPresentation.getNameOffsetX();
		double y = pnt.y + pPresentation.getNameOffsetY();
		double width = pPresentation.getNameTextWidth();
		double height = pPresentation.getNameTextHeight();
		nameView.setBounds(x, y, width, height);
	}

	private void setEditMode(boolean pEditable) {
		// The figures in pendingFigure and pendingLabel are removed once and the fields cleared, so later refreshes
		// skip this step.
		if (pEditable && pendingFigure != null) {
			removeFigure(pendingFigure);
			pendingFigure = null;
		}

		if (pEditable && pendingLabel != null) {
			removeFigure(pendingLabel);
			pendingLabel = null;
		}

		// Besides toggling state, this places the body at the node's bounds with the current
		// opacity; updateBodyShape() later sets the same values again.
		bodyShape.setVisible(pEditable);
		bodyShape.setEnabled(pEditable);
		bodyShape.setEnabled(pEditable);
		Pnt2d pnt = presentation.getLocation();
		bodyShape.setLocation(pnt.x, pnt.y);
		bodyShape.setWidth(presentation.getWidth());
		bodyShape.setHeight(presentation.getHeight());
		bodyShape.setOpacity(ContainmentUtil.getAlpha(presentation));
		statementText.setVisible(pEditable);
		statementText.setEnabled(pEditable);
		statementText.setActive(pEditable);
	}

	@Override
	protected void createChildren() {
		// The order is required: createBodyShape() links into frameShape and createNameText()
		// links into bodyShape, so the frame comes first and the body before the name.
		createFrameShape();
		createBodyShape();
		createPublicIndicatorShapes();
		createNameText();
		createCommonParts();
		createStatementText();
		updateDrawOrder();
		updateDepths();
	}

	private void createFrameShape() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (this.frameShape == null) {
			this.frameShape = new RectFigure();
			int pMask = 0 | 1 | 4;
			this.frameShape.setFlags(pMask);
			this.frameShape.setHolder(holder);
			this.frameShape.setClosed(false);
			this.frameShape.setBorderOffset(0.0F);
			this.frameShape.link((ElementHandle) this.frameShape);
			this.frameShape.link((ElementHandle) this);
			addHandle((ElementHandle) this.frameShape);
			addFigure(this.frameShape);
		}
	}

	private void createBodyShape() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (this.bodyShape == null) {
			this.bodyShape = new EllipseFigure();
			this.bodyShape.setClosed(true);
			this.bodyShape.setHolder(holder);
			this.bodyShape.setLineStyle(2);
			this.bodyShape.setVisible(true);
			this.bodyShape.setEnabled(false);
			this.bodyShape.setEnabled(false);
			this.bodyShape.setOpacity(ContainmentUtil.getAlpha(presentation));
			this.bodyShape.link((ElementHandle) this.bodyShape);
			this.bodyShape.link((ElementHandle) this);
			this.frameShape.link((ElementHandle) this.bodyShape);
			addFigure(this.bodyShape);
		}
	}

	private void createPublicIndicatorShapes() {
		// If either part is missing, both are created again and added as figures.
		if (publicIndicatorHead == null || publicIndicatorBody == null) {
			publicIndicatorHead = new RectFigure();
			publicIndicatorHead.setClosed(true);
			publicIndicatorHead.setLineStyle(1);
			publicIndicatorBody = new RectFigure();
			publicIndicatorBody.setClosed(true);
			publicIndicatorBody.setLineStyle(1);
			addFigure(publicIndicatorHead);
			addFigure(publicIndicatorBody);
		}
	}

	@Override
	public void applyStyles() {
		// The indicator parts below get this same fill colour.
		bodyShape.setFillStyle(2);
		bodyShape.setLineColor(7);
		bodyShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		bodyShape.setLineWidth(2);
		frameShape.setLineWidth(2);
		nameView.setStyle(2);
		ColorValue col = ContainmentUtil.getFontColor(presentation);
		if (col != null) {
			nameView.setTextColor(col);
		}
		nameView.setLineWidth(2);
		statementText.setStyle(2);
		UElement element = ((PresentationHolder) statementText.getHolder()).getElement();
		col = getElementColor(element);
		if (col != null) {
			statementText.setTextColor(col);
		}
		statementText.setLineWidth(2);
		// Both indicator parts get the same colour as the body via ContainmentUtil.getFillColor.
		publicIndicatorHead.setFillStyle(2);
		publicIndicatorHead.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		publicIndicatorBody.setFillStyle(2);
		publicIndicatorBody.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
	}

	private void createNameText() {
		if (this.nameView == null) {
			this.nameView = AppContext.ExternalTools.createLabelElement();
			this.nameView.setAlignment(0);
			this.nameView.setHolder(getHolder());
			this.nameView.setBorderOffset(0.0F);
			int appropriateBits = 0 | 0x40 | 0x80;
			this.nameView.setFlags(appropriateBits);
			this.bodyShape.link((ElementHandle) this.nameView);
			addFigure(this.nameView);
		}
	}

	private void createStatementText() {
		if (statementText == null) {
			statementText = AppContext.ExternalTools.createTextElement();
			statementText.setAlignment(0);
			statementText.setBorderOffset(0.0f);
			if (statementText.getHolder() == null) {
				PresentationHolder holder = (PresentationHolder) getHolder();
				statementText.setHolder(new PresentationHolder(null, 
						holder.getPresentation(), 
						"jude.gsn.statement"));
			}
			statementText.setMultiline(true);
			statementText.setWrapped(true);
			int appropriateBits = 0 | 0x40 | 0x40000000;
			statementText.setFlags(appropriateBits);
			addFigure(statementText);
		}
	}

	@Override
	public void updateDrawOrder() {
		this.bodyShape.setLayer(2);
		this.frameShape.setLayer(1);
		// Within createChildren(), updateDepths() runs right after this method and replaces these
		// layers, so of this method's work only the texts' draw order remains.
		this.publicIndicatorHead.setLayer(0);
		this.publicIndicatorBody.setLayer(0);
		this.nameView.setDrawOrder(1);
		statementText.setDrawOrder(1);
	}

	public void updateDepths() {
		// With a base of 10, the frame and body go to 9, the indicator parts to 8, and the name
		// and statement texts to 7.
		int baseDepth = getLayer();
		frameShape.setLayer(baseDepth - 1);
		bodyShape.setLayer(baseDepth - 1);
		publicIndicatorHead.setLayer(baseDepth - 2);
		publicIndicatorBody.setLayer(baseDepth - 2);
		nameView.setLayer(baseDepth - 3);
		statementText.setLayer(baseDepth - 3);
		assignAttachmentLayers(baseDepth);
		assignPendingLayer(baseDepth);
	}

	@SuppressWarnings("static-access")
	private ColorValue getElementColor(UElement pElement) {
		ColorValue col = null;
		if (pElement == null) {
			col = ColorFactory.getInstance().wrapColor(Color.decode("#000000"));
		} else {
			col = ContainmentUtil.getFontColor(presentation, pElement);
		}
		return col;
	}

	@Override
	protected void refreshChildren() {
		refreshAttachments();
		refreshHandles();
		refreshText(nameView);
		refreshText(statementText);
	}

	@Override
	public boolean intersects(Rectangle2d r) {
		// Before the frame exists, nothing is hit. An empty rectangle counts as a hit whenever the
		// frame exists; otherwise the frame's intersection test decides.
		if (frameShape == null) {
			return false;
		}
		if (!r.isEmpty()) {
			if (!frameShape.intersects(r)) {
				return false;
			}
		}
		return true;
	}

	private boolean isPublic() {
		// The flag is read from the presentation on each call, so the indicator follows changes at
		// the next layout.
		return ((ISolutionPresentation) presentation).isPublic();
	}

	public void startStatementEdit() {
		// Editing starts only when isActive() holds, the statement text exists and the text reports isEditable()
		// as true.
		if (!isActive() || this.statementText == null) {
			return;
		}
		if (!statementText.isEditable()) {
			return;
		}
		// Editing starts only when the element is active, the statement text exists and it is
		// editable; the text is selected before editing is switched on.
		statementText.setSelected(true);
		statementText.setEditing(true);
	}
}
