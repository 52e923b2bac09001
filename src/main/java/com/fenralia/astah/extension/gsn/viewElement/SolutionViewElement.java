package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ag;
import JP.co.obnevio.caddies.jomt.jmodel.ak;
import JP.co.obnevio.caddies.jomt.jmodel.s;
import JP.co.obnevio.caddies.jomt.jviewElement.l;
import JP.co.obnevio.caddies.jomt.jviewElement.x;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.ISolutionPresentation;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.W;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * View element for a solution presentation. A frame holds the body, name and statement texts, plus
 * a two-part public indicator shown only for public solutions.
 */
@SuppressWarnings("rawtypes")
public class SolutionViewElement extends x {
	private RectFigure frameShape;
	private W bodyShape;
	private RectFigure publicIndicatorHead;
	private RectFigure publicIndicatorBody;
	private l statementText;

	public SolutionViewElement(ISolutionPresentation presentation) {
		super(presentation);
	}

	@Override
	public void h(boolean pSelected) {
		if (this.frameShape != null) {
			this.frameShape.h(pSelected);
		}
		if (this.bodyShape != null) {
			this.bodyShape.h(pSelected);
		}
		a();
	}

	@Override
	public void update(Observable pO, Object pArg) {
		if (!e.isValid()) {
			return;
		}
		a();
	}

	@Override
	public void a() {
		// b() must create the figures before setEditMode and the update methods dereference them;
		// colours (c) come last.
		g(e.getDepth());
		b();
		setEditMode(true);
		updateFrameShape();
		updateFigures();
		i();
		ae();
		af();
		c();
	}

	private void updateFrameShape() {
		Pnt2d pnt = e.getLocation();
		frameShape.a(pnt.x, pnt.y, 
				e.getWidth(),
				e.getHeight());
	}

	private void updateFigures() {
		updateBodyShape();
		updatePublicIndicators();
		updateNameText();
		updateStatementText();
	}

	private void updateStatementText() {
		ISolutionPresentation pPresentation = (ISolutionPresentation) e;
		Pnt2d ptnLocation = e.getLocation();
		double x = ptnLocation.x + pPresentation.getStatementOffsetX();
		double y = ptnLocation.y + pPresentation.getStatementOffsetY();
		double width = pPresentation.getStatementTextWrapWidth();
		double height = pPresentation.getStatementTextHeight();
		String statement = pPresentation.getStatementString();
		statementText.a(statement);
		statementText.b(statement);
		statementText.a(pPresentation.getFont());
		statementText.e(true);
		statementText.f(true);
		statementText.g(true);
		statementText.a(x, y, width, height);

		UTaggedValue st = pPresentation.getStatement();
		ak holder = (ak) statementText.H();
		if (holder == null) {
			statementText.a(new ak(st, pPresentation, 
					"jude.gsn.statement"));
		} else {
			if (holder.a() != st) {
				holder.a(st);
			}
		}
	}

	private void updateBodyShape() {
		// createBodyShape does nothing when the body already exists, so this call only guarantees
		// a non-null body.
		createBodyShape();
		bodyShape.e(true);
		Pnt2d pnt = e.getLocation();
		bodyShape.a(pnt.x, pnt.y);
		bodyShape.a(e.getWidth());
		bodyShape.b(e.getHeight());
		bodyShape.t(ag.G(e));
	}

	// The public indicator is only visible for public solutions
	private void updatePublicIndicators() {
		ISolutionPresentation pPresentation = (ISolutionPresentation) e;
		Pnt2d pnt = pPresentation.getLocation();
		publicIndicatorHead.a(
				pnt.x + pPresentation.getPublicIndicatorHeadOffsetX(), 
				pnt.y + pPresentation.getPublicIndicatorHeadOffsetY(), 
				pPresentation.getPublicIndicatorHeadWidth(), 
				pPresentation.getPublicIndicatorHeadHeight());
		// Both indicator parts are positioned even when the solution is not public; only their
		// visibility depends on isPublic().
		publicIndicatorBody.a(
				pnt.x + pPresentation.getPublicIndicatorBodyOffsetX(), 
				pnt.y + pPresentation.getPublicIndicatorBodyOffsetY(), 
				pPresentation.getPublicIndicatorBodyWidth(), 
				pPresentation.getPublicIndicatorBodyHeight());
		publicIndicatorHead.e(isPublic());
		publicIndicatorBody.e(isPublic());
	}

	private void updateNameText() {
		// The presentation is read through the element's holder; it is expected to be the same
		// object as e.
		ISolutionPresentation pPresentation = (ISolutionPresentation) ((ak) H()).b();
		Pnt2d pnt = pPresentation.getLocation();
		o_2.e(true);
		o_2.a(pPresentation.getLabel());
		o_2.b(pPresentation.getName());
		Font font = pPresentation.getNameFont();
		o_2.a(font);
		double x = pnt.x + pPresentation.getNameOffsetX();
		double y = pnt.y + pPresentation.getNameOffsetY();
		double width = pPresentation.getNameTextWidth();
		double height = pPresentation.getNameTextHeight();
		o_2.a(x, y, width, height);
	}

	private void setEditMode(boolean pEditable) {
		// The figures in d and c_4 are removed once and the fields cleared, so later refreshes
		// skip this step.
		if (pEditable && d != null) {
			e(d);
			d = null;
		}

		if (pEditable && c_4 != null) {
			e(c_4);
			c_4 = null;
		}

		bodyShape.e(pEditable);
		bodyShape.f(pEditable);
		bodyShape.g(pEditable);
		// The body bounds are also set here, duplicating updateBodyShape, so the body is placed
		// even before updateFigures runs.
		Pnt2d pnt = e.getLocation();
		bodyShape.a(pnt.x, pnt.y);
		bodyShape.a(e.getWidth());
		bodyShape.b(e.getHeight());
		bodyShape.t(ag.G(e));
		statementText.e(pEditable);
		statementText.f(pEditable);
		statementText.g(pEditable);
	}

	@Override
	protected void b() {
		// The frame is created first because the body attaches to it, and the body before the name
		// text, which attaches to the body.
		createFrameShape();
		createBodyShape();
		createPublicIndicatorShapes();
		createNameText();
		ad();
		createStatementText();
		N_();
		updateDepths();
	}

	private void createFrameShape() {
		ak holder = (ak) H();
		if (this.frameShape == null) {
			this.frameShape = new RectFigure();
			int pMask = 0 | 1 | 4;
			this.frameShape.o(pMask);
			this.frameShape.a(holder);
			this.frameShape.d(false);
			this.frameShape.b(0.0F);
			this.frameShape.a((ElementHandle) this.frameShape);
			this.frameShape.a((ElementHandle) this);
			a((ElementHandle) this.frameShape);
			d(this.frameShape);
		}
	}

	private void createBodyShape() {
		ak holder = (ak) H();
		if (this.bodyShape == null) {
			this.bodyShape = new W();
			this.bodyShape.d(true);
			this.bodyShape.a(holder);
			this.bodyShape.d(2);
			this.bodyShape.e(true);
			this.bodyShape.g(false);
			this.bodyShape.f(false);
			this.bodyShape.t(ag.G(e));
			this.bodyShape.a((ElementHandle) this.bodyShape);
			this.bodyShape.a((ElementHandle) this);
			this.frameShape.a((ElementHandle) this.bodyShape);
			d(this.bodyShape);
		}
	}

	private void createPublicIndicatorShapes() {
		// If either indicator part is missing, both are rebuilt together so head and body stay
		// paired.
		if (publicIndicatorHead == null || publicIndicatorBody == null) {
			publicIndicatorHead = new RectFigure();
			publicIndicatorHead.d(true);
			publicIndicatorHead.d(1);
			publicIndicatorBody = new RectFigure();
			publicIndicatorBody.d(true);
			publicIndicatorBody.d(1);
			d(publicIndicatorHead);
			d(publicIndicatorBody);
		}
	}

	@Override
	public void c() {
		bodyShape.e(2);
		bodyShape.f(7);
		bodyShape.b(ag.n((s) e));
		bodyShape.l(2);
		frameShape.l(2);
		o_2.e(2);
		ColorValue col = ag.l(e);
		if (col != null) {
			o_2.c(col);
		}
		o_2.l(2);
		statementText.e(2);
		// The statement colour comes from the holder's tagged value; while it is null,
		// getElementColor returns black.
		UElement element = ((ak) statementText.H()).a();
		col = getElementColor(element);
		if (col != null) {
			statementText.c(col);
		}
		statementText.l(2);
		// Both indicator parts get the same colour as the body via ag.n.
		publicIndicatorHead.e(2);
		publicIndicatorHead.b(ag.n((s) e));
		publicIndicatorBody.e(2);
		publicIndicatorBody.b(ag.n((s) e));
	}

	private void createNameText() {
		if (this.o_2 == null) {
			this.o_2 = JP.co.obnevio.caddies.jomt.jsystem.c.e.w();
			this.o_2.h(0);
			this.o_2.a(H());
			this.o_2.b(0.0F);
			int appropriateBits = 0 | 0x40 | 0x80;
			this.o_2.o(appropriateBits);
			this.bodyShape.a((ElementHandle) this.o_2);
			d(this.o_2);
		}
	}

	private void createStatementText() {
		if (statementText == null) {
			statementText = JP.co.obnevio.caddies.jomt.jsystem.c.e.v();
			statementText.h(0);
			statementText.b(0.0f);
			if (statementText.H() == null) {
				ak holder = (ak) H();
				statementText.a(new ak(null, 
						holder.b(), 
						"jude.gsn.statement"));
			}
			statementText.m(true);
			statementText.l(true);
			int appropriateBits = 0 | 0x40 | 0x40000000;
			statementText.o(appropriateBits);
			d(statementText);
		}
	}

	@Override
	public void N_() {
		this.bodyShape.p(2);
		this.frameShape.p(1);
		this.publicIndicatorHead.p(0);
		this.publicIndicatorBody.p(0);
		this.o_2.p(1);
		statementText.p(1);
	}

	public void updateDepths() {
		// With a base of 10, frame and body go to 9, the indicators to 8, and the name and
		// statement texts to 7.
		int baseDepth = M();
		frameShape.g(baseDepth - 1);
		bodyShape.g(baseDepth - 1);
		publicIndicatorHead.g(baseDepth - 2);
		publicIndicatorBody.g(baseDepth - 2);
		o_2.g(baseDepth - 3);
		statementText.g(baseDepth - 3);
		a(baseDepth);
		b(baseDepth);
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
	protected void T() {
		au();
		av();
		c(o_2);
		c(statementText);
	}

	@Override
	public boolean a(Rectangle2d r) {
		// Hit testing uses the frame. An empty rectangle counts as a hit once the frame exists.
		if (frameShape == null) {
			return false;
		}
		if (!r.isEmpty()) {
			if (!frameShape.a(r)) {
				return false;
			}
		}
		return true;
	}

	private boolean isPublic() {
		return ((ISolutionPresentation) e).isPublic();
	}

	public void startStatementEdit() {
		// Editing starts only when ao() holds, the statement text exists and the text reports x()
		// as true.
		if (!ao() || this.statementText == null) {
			return;
		}
		if (!statementText.x()) {
			return;
		}
		statementText.h(true);
		statementText.j(true);
	}
}
