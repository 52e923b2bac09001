package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ag;
import JP.co.obnevio.caddies.jomt.jmodel.ak;
import JP.co.obnevio.caddies.jomt.jmodel.s;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jviewElement.aO;
import JP.co.obnevio.caddies.jomt.jviewElement.l;
import JP.co.obnevio.caddies.jomt.jviewElement.x;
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

/**
 * View element for a module presentation. A frame carries head and body shapes, a name text and a
 * description text. An extra sub-elements shape exists only once the module has sub elements.
 */
@SuppressWarnings("rawtypes")
public class ModuleViewElement extends x implements aO {

	protected RectFigure frameShape;
	protected RectFigure headShape;
	protected RectFigure bodyShape;
	protected RectFigure subElementsShape;
	protected l descriptionText;

	private GsnSuggestButtons suggestButtons;
	private ButtonBase suggestFigure;

	public ModuleViewElement(IModulePresentation pModulePresentation) {
		super(pModulePresentation);
	}

	@Override
	public void h(boolean pSelected) {
		// Unlike the other elements, there is no null check here: frameShape must already have
		// been created by b().
		this.frameShape.h(pSelected);
		a();
	}

	@Override
	public void update(Observable pO, Object pArg) {
		if (!this.e.isValid()) {
			return;
		}
		a();
	}

	@Override
	public void a() {
		// b() creates missing figures before updateLayout positions them; updateLayout applies
		// colours, then runs ae() and af().
		g(this.e.getDepth());
		b();
		updateLayout();
	}

	@Override
	public void b() {
		// The frame is created first because the head, body and name text are all attached to it.
		createFrameShape();
		createHeadShape();
		createBodyShape();
		createNameText();
		createDescriptionText();
		createSubElementsShape();
		ad();
		c();
		N_();
		updateDepths();
	}

	private void createFrameShape() {
		ak baseHolder = (ak) H();
		if (this.frameShape == null) {
			int pMask = 0 | 4 | 1;
			this.frameShape = new RectFigure();
			this.frameShape.o(pMask);
			this.frameShape.d(false);
			this.frameShape.b(0.0F);
			this.frameShape.a(baseHolder);
			this.frameShape.d(0);
			this.frameShape.a((ElementHandle) this.frameShape);
			this.frameShape.a((ElementHandle) this);
			d(this.frameShape);
		}
	}

	private void createHeadShape() {
		ak baseHolder = (ak) H();
		if (this.headShape == null) {
			this.headShape = new RectFigure();
			this.headShape.a(baseHolder);
			this.headShape.d(true);
			this.headShape.d(2);
			this.frameShape.a((ElementHandle) this.headShape);
			d(this.headShape);
		}
	}

	private void createBodyShape() {
		ak baseHolder = (ak) H();
		if (bodyShape == null) {
			bodyShape = new RectFigure();
			bodyShape.a(baseHolder);
			bodyShape.d(true);
			bodyShape.d(2);
			frameShape.a((ElementHandle) bodyShape);
			d(bodyShape);
		}
	}

	private void createNameText() {
		ak baseHolder = (ak) H();
		if (this.o_2 == null) {
			this.o_2 = JP.co.obnevio.caddies.jomt.jsystem.c.e.w();
			this.o_2.h(0);
			this.o_2.a(baseHolder);
			this.o_2.b(0.0F);
			int appropriateBits = 0 | 0x40 | 0x80;
			this.o_2.o(appropriateBits);
			this.frameShape.a((ElementHandle) this.o_2);
			d(this.o_2);
		}
	}

	private void createDescriptionText() {
		if (descriptionText == null) {
			descriptionText = JP.co.obnevio.caddies.jomt.jsystem.c.e.v();
			descriptionText.h(0);
			descriptionText.b(0.0f);
			if (descriptionText.H() == null) {
				descriptionText.a(new ak(null, this.e, 
						"jude.gsn.description"));
			}
			descriptionText.m(true);
			descriptionText.l(true);
			int appropriateBits = 0 | 0x40 | 0x40000000;
			descriptionText.o(appropriateBits);
			d(descriptionText);
		}
	}

	private void createSubElementsShape() {
		ak baseHolder = (ak) H();
		// The sub-elements shape is created only when sub elements exist. Once created it is never
		// removed here, even if the list later becomes empty.
		if (!((IModulePresentation) e).getAllSubElements().isEmpty()) {
			if (subElementsShape == null) {
				int pMask = 0 | 4 | 1;
				subElementsShape = new RectFigure();
				subElementsShape.o(pMask);
				subElementsShape.d(false);
				subElementsShape.b(0.0F);
				subElementsShape.a(baseHolder);
				subElementsShape.a((ElementHandle) frameShape);
				subElementsShape.a((ElementHandle) headShape);
				subElementsShape.a((ElementHandle) bodyShape);
				d(subElementsShape);
			}
		}
	}

	public void updateLayout() {
		updateFrameShape();
		updateHeadShape();
		updateBodyShape();
		updateNameText();
		updateDescriptionText();
		updateSubElementsShape();
		i();
		c();
		ae();
		af();
	}

	protected void updateFrameShape() {
		IModulePresentation clsNd = (IModulePresentation) e;
		Pnt2d pnt = clsNd.getLocation();
		double width = clsNd.getWidth();
		double height = clsNd.getHeight();
		// The frame flag follows whether the module currently has sub elements.
		if (!clsNd.getAllSubElements().isEmpty()) {
			frameShape.a(true);
		} else {
			frameShape.a(false);
		}
		frameShape.e(true);
		frameShape.f(true);
		frameShape.a(pnt.x, pnt.y, width, height);
		frameShape.g(true);
	}

	protected void updateHeadShape() {
		IModulePresentation clsNd = (IModulePresentation) e;
		Pnt2d pnt = clsNd.getLocation();
		headShape.a(pnt.x, pnt.y);
		headShape.a(clsNd.getHeadWidth());
		headShape.b(clsNd.getHeadHeight());
	}

	protected void updateBodyShape() {
		IModulePresentation clsNd = (IModulePresentation) e;
		Pnt2d pnt = clsNd.getLocation();
		// The body sits directly under the head. For example, location y 50 and head height 20 put
		// the body's top at y 70.
		bodyShape.a(pnt.x, pnt.y + clsNd.getHeadHeight());
		bodyShape.a(clsNd.getBodyWidth());
		bodyShape.b(clsNd.getBodyHeight());
	}

	private void updateNameText() {
		IModulePresentation clsNd = (IModulePresentation) e;
		Pnt2d pnt = clsNd.getLocation();
		o_2.a(clsNd.getLabel());
		o_2.b(clsNd.getName());
		Font font = JomtUtilities.getFontForLabel(clsNd, 
				JP.co.obnevio.caddies.jomt.jsystem.c.m.o("basic.class.set_font_bold"));
		o_2.a(font);
		double x = pnt.x + clsNd.getNameOffsetX();
		double y = pnt.y + clsNd.getNameOffsetY();
		double width = clsNd.getNameTextWidth();
		double height = clsNd.getNameTextHeight();
		// The bounds are passed as a Rectangle2d here, unlike the four-argument form used for the
		// description.
		o_2.b(new Rectangle2d(x, y, width, height));
	}

	private void updateDescriptionText() {
		IModulePresentation clsPres =  (IModulePresentation) e;
		Pnt2d pnt = clsPres.getLocation();
		double x = pnt.x + clsPres.getDescriptionOffsetX();
		double y = pnt.y + clsPres.getDescriptionOffsetY();
		double w = clsPres.getDescriptionTextWrapWidth();
		double h = clsPres.getDescriptionTextHeight();
		String description = clsPres.getDescriptionString();
		descriptionText.a(description);
		descriptionText.b(description);
		descriptionText.a(clsPres.getFont());
		descriptionText.e(true);
		descriptionText.f(true);
		descriptionText.g(true);
		descriptionText.a(x, y, w, h);

		UTaggedValue desc = clsPres.getDescription();
		ak holder = (ak) descriptionText.H();
		if (holder == null) {
			// The holder is reused; the tagged value is swapped only when it is a different
			// object, compared by identity.
			descriptionText.a(new ak(desc, clsPres, 
					"jude.gsn.description"));
		} else {
			if (holder.a() != desc) {
				holder.a(desc);
			}
		}
	}

	private void updateSubElementsShape() {
		// Nothing happens until createSubElementsShape has built the shape, which requires at
		// least one sub element.
		if (this.subElementsShape == null) {
			return;
		}
		IModulePresentation mdlNd = (IModulePresentation) e;
		Pnt2d pnt = mdlNd.getLocation();
		double width = mdlNd.getWidth();
		// The description offset is relative, so the height runs from the top of the module to the
		// bottom of the description text. For example, offset 20 plus text height 30 gives a
		// height of 50.
		double descriptionBottomY = mdlNd.getDescriptionOffsetY() + mdlNd.getDescriptionTextHeight();
		subElementsShape.e(true);
		subElementsShape.f(true);
		subElementsShape.a(pnt.x, pnt.y, width, descriptionBottomY);
		subElementsShape.g(true);
	}

	@Override
	public void c() {
		IModulePresentation pres = (IModulePresentation) e;
		ColorValue col = ag.l(pres);
		// If there is no label colour, the name text gets e(2) instead of a colour.
		if (col != null) {
			o_2.c(col);
		} else {
			o_2.e(2);
		}
		o_2.l(2);
		descriptionText.e(2);
		// The description colour comes from its tagged value; getElementColor falls back to black
		// while the value is null.
		UElement element = ((ak) descriptionText.H()).a();
		col = getElementColor(element);
		if (col != null) {
			descriptionText.c(col);
		}
		descriptionText.l(2);
		bodyShape.f(7);
		bodyShape.b(ag.n((s) pres));
		bodyShape.e(2);
		headShape.f(7);
		headShape.b(ag.n((s) pres));
		headShape.e(2);
		frameShape.l(2);
	}

	@Override
	public void N_() {
		this.o_2.b(1);
		this.descriptionText.p(1);
		
		this.headShape.p(2);
		this.bodyShape.p(2);
		this.frameShape.p(1);
	}

	public void updateDepths() {
		// The head stays at M() itself. Frame, body and sub-elements shape go one below, and the
		// texts two below; for example, with 10 the head is at 10, the shapes at 9 and the texts
		// at 8.
		int depth = M();
		this.frameShape.g(depth - 1);
		this.bodyShape.g(depth - 1);
		this.headShape.g(depth);
		this.o_2.g(depth - 2);
		this.descriptionText.g(depth - 2);
		updateSubElementsDepth(depth - 1);
		a(depth);
		b(depth);
	}

	private void updateSubElementsDepth(int pDiff) {
		if (this.subElementsShape != null) {
			this.subElementsShape.g(pDiff);
		}
	}

	@SuppressWarnings("static-access")
	private ColorValue getElementColor(UElement pElement) {
		ColorValue col = null;
		if (pElement == null) {
			col = ColorFactory.a().a(Color.decode("#000000"));
		} else {
			col = ag.a(e, pElement);
		}
		return col;
	}

	@Override
	public Rectangle2d l() {
		return null;
	}

	// Swaps in the current suggest button figure when it has changed
	@Override
	protected void i() {
		if (this.suggestButtons == null) {
			suggestButtons = new GsnSuggestButtons();
		}
		ButtonBase base = suggestButtons.getButtonFor(e);
		if (suggestFigure != null) {
			if (base != suggestFigure) {
				c(suggestFigure);
				suggestFigure = base;
			}
		} else {
			suggestFigure = base;
		}
		if (suggestFigure != null) {
			a(suggestFigure);
		}
		i(M() - 4);
	}

	public void startDescriptionEdit() {
		if (!ao() || this.descriptionText == null) {
			return;
		}
		if (!descriptionText.x()) {
			return;
		}
		descriptionText.h(true);
		descriptionText.j(true);
	}
}
