/*
 * Draws a node made of a rectangle body and an ellipse frame that share the same bounds, plus a
 * name label, a multi-line wrapped statement text and a fixed "J" label in the bottom-right
 * corner. Observer updates and selection changes both lead to updateLayout(). That method creates
 * any missing figures, positions them from the presentation's location, size and text offsets,
 * then sets colours. Figures are kept in fields and reused on later passes. The statement text's
 * holder is rebound to the presentation's statement tagged value whenever that value changes.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.IJustificationPresentation;
import com.fenralia.astah.extension.gsn.util.GsnUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.EllipseFigure;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

@SuppressWarnings({ "rawtypes", "deprecation" })
public class JustificationViewElement extends NodeViewElement {
	// The rectangle registered as this element's body and as a handle; intersects() hit-tests
	// against it alone.
	private RectFigure bodyShape;
	// Ellipse drawn over exactly the body's bounds; setEditMode() switches its visibility and
	// enabled state.
	private EllipseFigure frameShape;
	private PresentationElement statementText;
	private PresentationElement judgeLabel;
	// Font of the "J" label, set once in createJudgeLabel() and used by updateJudgeLabel() to
	// measure the letter; it stays null until createChildren() has run.
	private Font labelFont;

	public JustificationViewElement(IJustificationPresentation pJustification) {
		super(pJustification);
	}

	@Override
	public void setSelected(boolean pSelected) {
		// The null checks let a selection change arrive before the first layout; the
		// updateLayout() call below then creates the figures.
		if (this.bodyShape != null) {
			this.bodyShape.setSelected(pSelected);
		}
		if (this.frameShape != null) {
			this.frameShape.setSelected(pSelected);
		}
		updateLayout();
	}

	@Override
	public void update(Observable pO, Object pArg) {
		// Notifications for an invalid presentation are dropped, so no layout runs against it.
		if (!presentation.isValid()) {
			return;
		}
		updateLayout();
	}

	@Override
	public void updateLayout() {
		// Order matters: createChildren() creates any missing figures before setEditMode and updateFigures use
		// them, and colours (applyStyles) are applied last, after the geometry is set.
		setDepth(presentation.getDepth());
		createChildren();
		setEditMode(true);
		updateFigures();
		layoutSuggestButtons();
		layoutAttachments();
		layoutHandles();
		applyStyles();
	}

	private void updateFigures() {
		updateFrameShapes();
		updateJudgeLabel();
		updateNameText();
		updateStatementText();
	}

	private void updateStatementText() {
		IJustificationPresentation pPresentation = (IJustificationPresentation) presentation;
		Pnt2d ptnLocation = presentation.getLocation();
		// The statement is placed relative to the node: with the location at (100, 50) and offsets
		// (10, 20), the text starts at (110, 70). Its width is the wrap width, so long statements
		// wrap inside it.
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

		// createStatementText() gives the text a holder with a null element, so on the first pass
		// the else branch binds it to the statement tagged value. The model is replaced only when
		// the object differs, so repeated layouts leave an unchanged binding alone.
		UTaggedValue st = pPresentation.getStatement();
		PresentationHolder holder = (PresentationHolder) statementText.getHolder();
		if (holder == null) {
			statementText.setHolder(new PresentationHolder(st, pPresentation, "jude.gsn.statement"));
		} else {
			if (holder.getElement() != st) {
				holder.setModel(st);
			}
		}
	}

	// Places the "J" label at the bottom right corner of the element
	private void updateJudgeLabel() {
		// The presentation is taken from the element's own holder rather than from presentation; both are
		// expected to refer to the same presentation.
		IJustificationPresentation pPresentation = (IJustificationPresentation) ((PresentationHolder) getHolder()).getPresentation();
		Pnt2d ptnLocation = pPresentation.getLocation();
		double width = UnitUtil.getStringWidth(labelFont, "J");
		double height = UnitUtil.getStringHeight(labelFont, "J");

		// With the location at (100, 50), a size of 120x80 and a "J" measuring 8x12: x = 100 + 120
		// - 8 = 212 and y = 50 + 80 - 12 = 118. The label's bottom-right corner then meets the
		// node's bottom-right corner.
		double x = ptnLocation.x + pPresentation.getWidth() - width;
		double y = ptnLocation.y + pPresentation.getHeight() - height;
		judgeLabel.setBounds(x, y, width, height);
	}

	private void updateFrameShapes() {
		// Body and frame get identical bounds; only their settings from the create methods and applyStyles()
		// differ.
		Pnt2d ptn = presentation.getLocation();
		double bodyW = presentation.getWidth();
		double bodyH = presentation.getHeight();
		bodyShape.setLocation(ptn.x, ptn.y);
		bodyShape.setWidth(bodyW);
		bodyShape.setHeight(bodyH);
		frameShape.setLocation(ptn.x, ptn.y);
		frameShape.setWidth(presentation.getWidth());
		frameShape.setHeight(presentation.getHeight());
	}

	private void updateNameText() {
		IJustificationPresentation pPresentation = (IJustificationPresentation) ((PresentationHolder) getHolder()).getPresentation();
		Pnt2d pnt = pPresentation.getLocation();
		nameView.setVisible(true);
		// The visible text comes from getLabel(), while the full text holds getName().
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
		// The figures held in pendingFigure and pendingLabel are removed once and the fields cleared, so later
		// refreshes skip this step.
		if (pEditable && pendingFigure != null) {
			removeFigure(pendingFigure);
			pendingFigure = null;
		}

		if (pEditable && pendingLabel != null) {
			removeFigure(pendingLabel);
			pendingLabel = null;
		}

		// Only the ellipse frame and the statement text are toggled; the body rectangle keeps the
		// state set in createBodyShape(). updateLayout() always passes true.
		frameShape.setVisible(pEditable);
		frameShape.setEnabled(pEditable);
		frameShape.setEnabled(pEditable);
		statementText.setVisible(pEditable);
		statementText.setEnabled(pEditable);
		statementText.setActive(pEditable);
	}

	@Override
	protected void createChildren() {
		// The creation order is required. createFrameShape() calls bodyShape.link, so the body
		// must exist first, and createNameText() links to frameShape, so the frame must come
		// before the name.
		createBodyShape();
		createFrameShape();
		createNameText();
		createCommonParts();
		createStatementText();
		createJudgeLabel();
		// updateDepths() runs after updateDrawOrder() and sets the body and frame layers again. Of
		// updateDrawOrder()'s work, only the texts' setDrawOrder values remain in effect.
		updateDrawOrder();
		updateDepths();
	}

	private void createBodyShape() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		// Every create method is guarded by a null check, so createChildren() can run on each refresh without
		// duplicating figures.
		if (this.bodyShape == null) {
			this.bodyShape = new RectFigure();
			// The body is linked to itself and to this element, added as a handle and set as the
			// element's body. This ties hit-testing and handles to the rectangle, not to the
			// ellipse.
			int pMask = 0 | 1 | 4;
			this.bodyShape.setFlags(pMask);
			this.bodyShape.setHolder(holder);
			this.bodyShape.setBorderOffset(0.0F);
			this.bodyShape.link((ElementHandle) this.bodyShape);
			this.bodyShape.link((ElementHandle) this);
			addHandle((ElementHandle) this.bodyShape);
			setBody(this.bodyShape, true);
		}
	}

	private void createFrameShape() {
		PresentationHolder holder = (PresentationHolder) getHolder();
		if (this.frameShape == null) {
			this.frameShape = new EllipseFigure();
			this.frameShape.setClosed(true);
			this.frameShape.setHolder(holder);
			this.frameShape.setLineStyle(2);
			this.frameShape.link((ElementHandle) this.frameShape);
			this.frameShape.link((ElementHandle) this);
			// This dereferences bodyShape, which exists here only because createChildren() calls
			// createBodyShape() first.
			this.bodyShape.link((ElementHandle) this.frameShape);
			addFigure(this.frameShape);
		}
	}

	@Override
	public void applyStyles() {
		frameShape.setFillStyle(2);
		frameShape.setLineColor(7);
		// The fill colour is looked up again on every layout, so a changed presentation colour
		// shows on the next update.
		frameShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
		frameShape.setLineWidth(2);
		bodyShape.setLineWidth(2);
		nameView.setStyle(2);
		ColorValue col = ContainmentUtil.getFontColor(presentation);
		// The name colour is set only when ContainmentUtil returns one; otherwise the text keeps
		// whatever colour it had before.
		if (col != null) {
			nameView.setTextColor(col);
		}
		nameView.setLineWidth(2);
		statementText.setStyle(2);
		// The colour is looked up for the element in the statement text's holder. That element is
		// the statement tagged value once updateStatementText() has bound it; a null element falls
		// back to black in getElementColor().
		UElement element = ((PresentationHolder) statementText.getHolder()).getElement();
		col = getElementColor(element);
		if (col != null) {
			statementText.setTextColor(col);
		}
		statementText.setLineWidth(2);
	}

	@SuppressWarnings("static-access")
	private ColorValue getElementColor(UElement pElement) {
		ColorValue col = null;
		// A null element (for example, a holder not yet bound to a statement) gets black; any
		// other element gets the font colour ContainmentUtil reports for this presentation and
		// element.
		if (pElement == null) {
			col = ColorFactory.getInstance().wrapColor(Color.decode("#000000"));
		} else {
			col = ContainmentUtil.getFontColor(presentation, pElement);
		}
		return col;
	}

	public void updateDepths() {
		// Depths are offsets below getLayer(). With a base of 10, body and frame go to 9, the J label to
		// 8, and the name and statement texts to 7.
		int baseDepth = getLayer();
		this.bodyShape.setLayer(baseDepth - 1);
		this.frameShape.setLayer(baseDepth - 1);
		this.judgeLabel.setLayer(baseDepth - 2);
		this.nameView.setLayer(baseDepth - 3);
		this.statementText.setLayer(baseDepth - 3);
		// Attachments and pending figures are given layers from the same base depth, so they stay
		// consistent with the figures above.
		assignAttachmentLayers(baseDepth);
		assignPendingLayer(baseDepth);
	}

	private void createNameText() {
		if (nameView == null) {
			// The label shares this element's holder, so it works on the same presentation as the
			// node. It is linked to the frame, which must already exist.
			nameView = AppContext.ExternalTools.createLabelElement();
			nameView.setAlignment(0);
			nameView.setHolder(getHolder());
			nameView.setBorderOffset(0.0F);
			int appropriateBits = 0 | 0x40 | 0x80;
			nameView.setFlags(appropriateBits);
			this.frameShape.link((ElementHandle) nameView);
			addFigure(nameView);
		}
	}

	private void createStatementText() {
		if (statementText == null) {
			// The statement text gets its own holder keyed "jude.gsn.statement" with no element
			// yet; updateStatementText() later sets the statement tagged value into it.
			statementText = AppContext.ExternalTools.createTextElement();
			statementText.setAlignment(0);
			statementText.setBorderOffset(0.0f);
			if (statementText.getHolder() == null) {
				PresentationHolder baseHolder = (PresentationHolder) getHolder();
				statementText.setHolder(new PresentationHolder(null, baseHolder.getPresentation(), 
						"jude.gsn.statement"));
			}
			statementText.setMultiline(true);
			statementText.setWrapped(true);
			int appropriateBits = 0 | 0x40 | 0x40000000;
			statementText.setFlags(appropriateBits);
			addFigure(statementText);
		}
	}

	private void createJudgeLabel() {
		if (judgeLabel == null) {
			judgeLabel = AppContext.ExternalTools.createLabelElement();
			judgeLabel.setText("J");
			addFigure(judgeLabel);
			// The font is fetched once from GsnUtil. Because the label is not editable, active or
			// enabled, clicking it does not start a text edit.
			labelFont = GsnUtil.getFontForLabelJandA();
			judgeLabel.setFont(labelFont);
			judgeLabel.setEditable(false);
			judgeLabel.setActive(false);
			judgeLabel.setEnabled(false);
			judgeLabel.setBorderOffset(0.0F);
		}
	}

	@Override
	public void updateDrawOrder() {
		this.frameShape.setLayer(2);
		this.bodyShape.setLayer(1);
		this.nameView.setDrawOrder(1);
		this.statementText.setDrawOrder(1);
	}

	@Override
	protected void refreshChildren() {
		// Both texts are refreshed along with the attachments and handles.
		refreshAttachments();
		refreshHandles();
		refreshText(this.nameView);
		refreshText(this.statementText);
	}

	@Override
	public boolean intersects(Rectangle2d r) {
		// Before the figures exist, nothing is hit. An empty rectangle counts as a hit whenever
		// the body exists; otherwise the body's own intersection test decides.
		if (this.bodyShape == null) {
			return false;
		}
		if (!r.isEmpty()) {
			if (!this.bodyShape.intersects(r)) {
				return false;
			}
		}
		return true;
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
		// The text is selected before editing is switched on.
		statementText.setSelected(true);
		statementText.setEditing(true);
	}
}
