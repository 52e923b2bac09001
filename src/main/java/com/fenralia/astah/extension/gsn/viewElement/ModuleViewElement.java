/*
 * Renders a module node as an outer frame rectangle containing a head rectangle at the top and a
 * body rectangle below it, with a name label and a wrapped description text; a further rectangle
 * is added once the module has sub-elements. Observer updates and selection changes run
 * updateLayout(), which creates missing figures (setting colours and layers along the way) and
 * then calls layoutFigures(). layoutFigures() positions every figure from the presentation's
 * geometry, sets the colours again and lays out suggest buttons, attachments and handles. The
 * description text's holder follows the presentation's description tagged value. The suggest
 * button figure is swapped whenever GsnSuggestButtons returns a different one.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jviewElement.RectangleBoundsElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.util.GsnSuggestButtons;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ButtonBase;
import unnamed.ElementHandle;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

@SuppressWarnings("rawtypes")
public class ModuleViewElement extends NodeViewElement implements RectangleBoundsElement {

	/**
	 * Outer rectangle spanning the whole node; it is resizable only while sub-elements exist.
	 * Head, body, name and the sub-elements shape link to it, so it must be created first.
	 */
	protected RectFigure frameShape;
	/**
	 * Drawn from the node's top-left corner with the presentation's head width and height.
	 */
	protected RectFigure headShape;
	/**
	 * Drawn directly under the head, using the body width and height.
	 */
	protected RectFigure bodyShape;
	/**
	 * Created only after the presentation reports sub-elements, so it can stay null; every method
	 * that uses it checks for null first.
	 */
	protected RectFigure subElementsShape;
	protected PresentationElement descriptionText;

	/**
	 * Created on the first layoutSuggestButtons() call and reused afterwards.
	 */
	private GsnSuggestButtons suggestButtons;
	/**
	 * The button figure currently added to this element, kept so it can be removed when a
	 * different one is returned.
	 */
	private ButtonBase suggestFigure;

	public ModuleViewElement(IModulePresentation pModulePresentation) {
		super(pModulePresentation);
	}

	@Override
	public void setSelected(boolean pSelected) {
		// Unlike the other elements, there is no null check here: frameShape must already have
		// been created by createChildren().
		this.frameShape.setSelected(pSelected);
		updateLayout();
	}

	@Override
	public void update(Observable pO, Object pArg) {
		// Notifications for an invalid presentation are dropped, so no layout runs against it.
		if (!this.presentation.isValid()) {
			return;
		}
		updateLayout();
	}

	@Override
	public void updateLayout() {
		// createChildren() creates missing figures before layoutFigures positions them; layoutFigures applies
		// colours, then runs layoutAttachments() and layoutHandles().
		setDepth(this.presentation.getDepth());
		createChildren();
		layoutFigures();
	}

	@Override
	public void createChildren() {
		createFrameShape();
		createHeadShape();
		createBodyShape();
		createNameText();
		createDescriptionText();
		createSubElementsShape();
		createCommonParts();
		// Styles are applied here so that newly created figures get colours at once;
		// layoutFigures() applies them again after positioning.
		applyStyles();
		updateDrawOrder();
		updateDepths();
	}

	private void createFrameShape() {
		PresentationHolder baseHolder = (PresentationHolder) getHolder();
		if (this.frameShape == null) {
			int pMask = 0 | 4 | 1;
			this.frameShape = new RectFigure();
			this.frameShape.setFlags(pMask);
			this.frameShape.setClosed(false);
			this.frameShape.setBorderOffset(0.0F);
			this.frameShape.setHolder(baseHolder);
			this.frameShape.setLineStyle(0);
			this.frameShape.link((ElementHandle) this.frameShape);
			this.frameShape.link((ElementHandle) this);
			addFigure(this.frameShape);
		}
	}

	private void createHeadShape() {
		PresentationHolder baseHolder = (PresentationHolder) getHolder();
		if (this.headShape == null) {
			this.headShape = new RectFigure();
			this.headShape.setHolder(baseHolder);
			this.headShape.setClosed(true);
			this.headShape.setLineStyle(2);
			this.frameShape.link((ElementHandle) this.headShape);
			addFigure(this.headShape);
		}
	}

	private void createBodyShape() {
		PresentationHolder baseHolder = (PresentationHolder) getHolder();
		if (bodyShape == null) {
			bodyShape = new RectFigure();
			bodyShape.setHolder(baseHolder);
			bodyShape.setClosed(true);
			bodyShape.setLineStyle(2);
			frameShape.link((ElementHandle) bodyShape);
			addFigure(bodyShape);
		}
	}

	private void createNameText() {
		PresentationHolder baseHolder = (PresentationHolder) getHolder();
		if (this.nameView == null) {
			this.nameView = AppContext.ExternalTools.createLabelElement();
			this.nameView.setAlignment(0);
			this.nameView.setHolder(baseHolder);
			this.nameView.setBorderOffset(0.0F);
			int appropriateBits = 0 | 0x40 | 0x80;
			this.nameView.setFlags(appropriateBits);
			this.frameShape.link((ElementHandle) this.nameView);
			addFigure(this.nameView);
		}
	}

	private void createDescriptionText() {
		if (descriptionText == null) {
			descriptionText = AppContext.ExternalTools.createTextElement();
			descriptionText.setAlignment(0);
			descriptionText.setBorderOffset(0.0f);
			if (descriptionText.getHolder() == null) {
				descriptionText.setHolder(new PresentationHolder(null, this.presentation, 
						"jude.gsn.description"));
			}
			descriptionText.setMultiline(true);
			descriptionText.setWrapped(true);
			int appropriateBits = 0 | 0x40 | 0x40000000;
			descriptionText.setFlags(appropriateBits);
			addFigure(descriptionText);
		}
	}

	private void createSubElementsShape() {
		PresentationHolder baseHolder = (PresentationHolder) getHolder();
		// The shape is created only when the sub-element list is non-empty. Once created it is
		// kept even if the list later empties, and updateSubElementsShape() then hides it.
		if (!((IModulePresentation) presentation).getAllSubElements().isEmpty()) {
			if (subElementsShape == null) {
				int pMask = 0 | 4 | 1;
				subElementsShape = new RectFigure();
				subElementsShape.setFlags(pMask);
				subElementsShape.setClosed(false);
				subElementsShape.setBorderOffset(0.0F);
				subElementsShape.setHolder(baseHolder);
				subElementsShape.link((ElementHandle) frameShape);
				subElementsShape.link((ElementHandle) headShape);
				subElementsShape.link((ElementHandle) bodyShape);
				addFigure(subElementsShape);
			}
		}
	}

	public void layoutFigures() {
		updateFrameShape();
		updateHeadShape();
		updateBodyShape();
		updateNameText();
		updateDescriptionText();
		updateSubElementsShape();
		layoutSuggestButtons();
		applyStyles();
		layoutAttachments();
		layoutHandles();
	}

	protected void updateFrameShape() {
		IModulePresentation clsNd = (IModulePresentation) presentation;
		Pnt2d pnt = clsNd.getLocation();
		double width = clsNd.getWidth();
		double height = clsNd.getHeight();
		// Resizability follows the current sub-element list on every layout, so adding or removing
		// the last sub-element changes it on the next update.
		if (!clsNd.getAllSubElements().isEmpty()) {
			frameShape.setResizable(true);
		} else {
			frameShape.setResizable(false);
		}
		frameShape.setVisible(true);
		frameShape.setEnabled(true);
		frameShape.setBounds(pnt.x, pnt.y, width, height);
		frameShape.setEnabled(true);
	}

	protected void updateHeadShape() {
		IModulePresentation clsNd = (IModulePresentation) presentation;
		Pnt2d pnt = clsNd.getLocation();
		headShape.setLocation(pnt.x, pnt.y);
		headShape.setWidth(clsNd.getHeadWidth());
		headShape.setHeight(clsNd.getHeadHeight());
	}

	protected void updateBodyShape() {
		IModulePresentation clsNd = (IModulePresentation) presentation;
		Pnt2d pnt = clsNd.getLocation();
		// The body starts where the head ends: with the location at (40, 30) and a head height of
		// 20, the body's top-left is (40, 50).
		bodyShape.setLocation(pnt.x, pnt.y + clsNd.getHeadHeight());
		bodyShape.setWidth(clsNd.getBodyWidth());
		bodyShape.setHeight(clsNd.getBodyHeight());
	}

	private void updateNameText() {
		IModulePresentation clsNd = (IModulePresentation) presentation;
		Pnt2d pnt = clsNd.getLocation();
		nameView.setText(clsNd.getLabel());
		nameView.setFullText(clsNd.getName());
		// Unlike the other node elements, the name font comes from JomtUtilities. Whether it is
		// bold depends on the "basic.class.set_font_bold" setting.
		Font font = JomtUtilities.getFontForLabel(clsNd, 
				AppContext.ConfigSettings.getBoolean("basic.class.set_font_bold"));
		nameView.setFont(font);
		double x = pnt.x + clsNd.getNameOffsetX();
		double y = pnt.y + clsNd.getNameOffsetY();
		double width = clsNd.getNameTextWidth();
		double height = clsNd.getNameTextHeight();
		nameView.setBounds(new Rectangle2d(x, y, width, height));
	}

	private void updateDescriptionText() {
		IModulePresentation clsPres =  (IModulePresentation) presentation;
		Pnt2d pnt = clsPres.getLocation();
		double x = pnt.x + clsPres.getDescriptionOffsetX();
		double y = pnt.y + clsPres.getDescriptionOffsetY();
		double w = clsPres.getDescriptionTextWrapWidth();
		double h = clsPres.getDescriptionTextHeight();
		String description = clsPres.getDescriptionString();
		descriptionText.setText(description);
		descriptionText.setFullText(description);
		descriptionText.setFont(clsPres.getFont());
		descriptionText.setVisible(true);
		descriptionText.setEnabled(true);
		descriptionText.setActive(true);
		descriptionText.setBounds(x, y, w, h);

		// createDescriptionText() gives the text a holder with a null element, so the first pass
		// binds it to the description tagged value here. Later passes replace the model only when
		// the object differs.
		UTaggedValue desc = clsPres.getDescription();
		PresentationHolder holder = (PresentationHolder) descriptionText.getHolder();
		if (holder == null) {
			descriptionText.setHolder(new PresentationHolder(desc, clsPres, 
					"jude.gsn.description"));
		} else {
			if (holder.getElement() != desc) {
				holder.setModel(desc);
			}
		}
	}

	private void updateSubElementsShape() {
		if (this.subElementsShape == null) {
			return;
		}
		IModulePresentation mdlNd = (IModulePresentation) presentation;
		Pnt2d pnt = mdlNd.getLocation();
		double width = mdlNd.getWidth();
		// The shape covers the node's width and reaches from the node's top to the bottom of the
		// description text: with a description offset Y of 30 and a text height of 40, the height
		// is 70.
		double descriptionBottomY = mdlNd.getDescriptionOffsetY() + mdlNd.getDescriptionTextHeight();
		boolean hasSubElements = !mdlNd.getAllSubElements().isEmpty();
		// Visibility and enabled state follow the current sub-element list, which hides a shape
		// kept after the list has emptied.
		subElementsShape.setVisible(hasSubElements);
		subElementsShape.setEnabled(hasSubElements);
		subElementsShape.setBounds(pnt.x, pnt.y, width, descriptionBottomY);
		subElementsShape.setEnabled(hasSubElements);
	}

	@Override
	public void applyStyles() {
		IModulePresentation pres = (IModulePresentation) presentation;
		ColorValue col = ContainmentUtil.getFontColor(pres);
		// If there is no label colour, the name text gets setStyle(2) instead of a colour.
		if (col != null) {
			nameView.setTextColor(col);
		} else {
			nameView.setStyle(2);
		}
		nameView.setLineWidth(2);
		descriptionText.setStyle(2);
		// The description colour is looked up for the holder's element, and black is used while no
		// element is bound.
		UElement element = ((PresentationHolder) descriptionText.getHolder()).getElement();
		col = getElementColor(element);
		if (col != null) {
			descriptionText.setTextColor(col);
		}
		descriptionText.setLineWidth(2);
		bodyShape.setLineColor(7);
		bodyShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) pres));
		bodyShape.setFillStyle(2);
		headShape.setLineColor(7);
		headShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) pres));
		headShape.setFillStyle(2);
		frameShape.setLineWidth(2);
	}

	@Override
	public void updateDrawOrder() {
		// Within createChildren(), updateDepths() runs right after this method and sets the
		// shapes' layers again, so of this method's work only the texts' draw order remains.
		this.nameView.setDrawOrder(1);
		this.descriptionText.setDrawOrder(1);
		
		this.headShape.setLayer(2);
		this.bodyShape.setLayer(2);
		this.frameShape.setLayer(1);
	}

	public void updateDepths() {
		// The head stays at getLayer() itself. Frame, body and sub-elements shape go one below, and the
		// texts two below; for example, with 10 the head is at 10, the shapes at 9 and the texts
		// at 8.
		int depth = getLayer();
		this.frameShape.setLayer(depth - 1);
		this.bodyShape.setLayer(depth - 1);
		this.headShape.setLayer(depth);
		this.nameView.setLayer(depth - 2);
		this.descriptionText.setLayer(depth - 2);
		updateSubElementsDepth(depth - 1);
		// Attachments and pending figures are layered from the unmodified depth.
		assignAttachmentLayers(depth);
		assignPendingLayer(depth);
	}

	private void updateSubElementsDepth(int pDiff) {
		if (this.subElementsShape != null) {
			this.subElementsShape.setLayer(pDiff);
		}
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
	public Rectangle2d getBounds() {
		return null;
	}

	// Swaps in the current suggest button figure when it has changed
	@Override
	protected void layoutSuggestButtons() {
		// On the first call any returned button is adopted. On later calls a different button
		// replaces the old one, which is removed first, while an identical button is kept.
		// addButtons() runs on every layout whenever a figure is present.
		if (this.suggestButtons == null) {
			suggestButtons = new GsnSuggestButtons();
		}
		ButtonBase base = suggestButtons.getButtonFor(presentation);
		if (suggestFigure != null) {
			if (base != suggestFigure) {
				removeButtons(suggestFigure);
				suggestFigure = base;
			}
		} else {
			suggestFigure = base;
		}
		if (suggestFigure != null) {
			addButtons(suggestFigure);
		}
		// The buttons sit four layers less than getLayer(), two further than the texts, which are
		// at getLayer() - 2.
		setButtonLayer(getLayer() - 4);
	}

	public void startDescriptionEdit() {
		// Editing starts only when the element is active, the description text exists and the text
		// reports itself as editable.
		if (!isActive() || this.descriptionText == null) {
			return;
		}
		if (!descriptionText.isEditable()) {
			return;
		}
		descriptionText.setSelected(true);
		descriptionText.setEditing(true);
	}
}
