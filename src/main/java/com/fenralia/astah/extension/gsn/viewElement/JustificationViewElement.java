package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ag;
import JP.co.obnevio.caddies.jomt.jmodel.ak;
import JP.co.obnevio.caddies.jomt.jmodel.s;
import JP.co.obnevio.caddies.jomt.jutil.y;
import JP.co.obnevio.caddies.jomt.jviewElement.l;
import JP.co.obnevio.caddies.jomt.jviewElement.x;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.IJustificationPresentation;
import com.fenralia.astah.extension.gsn.util.GsnUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.W;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * View element for a justification presentation. It owns a body and a frame with the same bounds,
 * a name text, a wrapped statement text and a fixed "J" label in the bottom-right corner.
 */
@SuppressWarnings({ "rawtypes", "deprecation" })
public class JustificationViewElement extends x {
	private RectFigure bodyShape;
	private W frameShape;
	private l statementText;
	private l judgeLabel;
	private Font labelFont;

	public JustificationViewElement(IJustificationPresentation pJustification) {
		super(pJustification);
	}

	@Override
	public void h(boolean pSelected) {
		if (this.bodyShape != null) {
			this.bodyShape.h(pSelected);
		}
		if (this.frameShape != null) {
			this.frameShape.h(pSelected);
		}
		a();
	}

	@Override
	public void update(Observable pO, Object pArg) {
		// An invalid presentation is left as drawn, so a stale notification never rebuilds figures
		// from an invalid model.
		if (!e.isValid()) {
			return;
		}
		a();
	}

	@Override
	public void a() {
		// Order matters: b() creates any missing figures before setEditMode and updateFigures use
		// them, and colours (c) are applied last, after the geometry is set.
		g(e.getDepth());
		b();
		setEditMode(true);
		updateFigures();
		i();
		ae();
		af();
		c();
	}

	private void updateFigures() {
		updateFrameShapes();
		updateJudgeLabel();
		updateNameText();
		updateStatementText();
	}

	private void updateStatementText() {
		IJustificationPresentation pPresentation = (IJustificationPresentation) e;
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

		// The statement holder is reused across refreshes. Its tagged value is replaced only when
		// the presentation now returns a different object, compared by identity, not equality.
		UTaggedValue st = pPresentation.getStatement();
		ak holder = (ak) statementText.H();
		// The holder is normally created in createStatementText, so the null branch only matters
		// if the text lost its holder.
		if (holder == null) {
			statementText.a(new ak(st, pPresentation, "jude.gsn.statement"));
		} else {
			if (holder.a() != st) {
				holder.a(st);
			}
		}
	}

	// Places the "J" label at the bottom right corner of the element
	private void updateJudgeLabel() {
		// The presentation is taken from the element's own holder rather than from e; both are
		// expected to refer to the same presentation.
		IJustificationPresentation pPresentation = (IJustificationPresentation) ((ak) H()).b();
		Pnt2d ptnLocation = pPresentation.getLocation();
		double width = y.a(labelFont, "J");
		double height = y.b(labelFont, "J");

		double x = ptnLocation.x + pPresentation.getWidth() - width;
		double y = ptnLocation.y + pPresentation.getHeight() - height;
		judgeLabel.a(x, y, width, height);
	}

	private void updateFrameShapes() {
		// Body and frame get identical bounds; only their settings from the create methods and c()
		// differ.
		Pnt2d ptn = e.getLocation();
		double bodyW = e.getWidth();
		double bodyH = e.getHeight();
		bodyShape.a(ptn.x, ptn.y);
		bodyShape.a(bodyW);
		bodyShape.b(bodyH);
		frameShape.a(ptn.x, ptn.y);
		frameShape.a(e.getWidth());
		frameShape.b(e.getHeight());
	}

	private void updateNameText() {
		IJustificationPresentation pPresentation = (IJustificationPresentation) ((ak) H()).b();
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
		// The figures held in d and c_4 are removed once and the fields cleared, so later
		// refreshes skip this step.
		if (pEditable && d != null) {
			e(d);
			d = null;
		}

		if (pEditable && c_4 != null) {
			e(c_4);
			c_4 = null;
		}

		frameShape.e(pEditable);
		frameShape.f(pEditable);
		frameShape.g(pEditable);
		statementText.e(pEditable);
		statementText.f(pEditable);
		statementText.g(pEditable);
	}

	@Override
	protected void b() {
		// Order matters: bodyShape must exist before createFrameShape attaches the frame to it,
		// and frameShape before createNameText attaches the name text to it.
		createBodyShape();
		createFrameShape();
		createNameText();
		ad();
		createStatementText();
		createJudgeLabel();
		N_();
		updateDepths();
	}

	private void createBodyShape() {
		ak holder = (ak) H();
		// Every create method is guarded by a null check, so b() can run on each refresh without
		// duplicating figures.
		if (this.bodyShape == null) {
			this.bodyShape = new RectFigure();
			int pMask = 0 | 1 | 4;
			this.bodyShape.o(pMask);
			this.bodyShape.a(holder);
			this.bodyShape.b(0.0F);
			this.bodyShape.a((ElementHandle) this.bodyShape);
			this.bodyShape.a((ElementHandle) this);
			a((ElementHandle) this.bodyShape);
			a(this.bodyShape, true);
		}
	}

	private void createFrameShape() {
		ak holder = (ak) H();
		if (this.frameShape == null) {
			this.frameShape = new W();
			this.frameShape.d(true);
			this.frameShape.a(holder);
			this.frameShape.d(2);
			this.frameShape.a((ElementHandle) this.frameShape);
			this.frameShape.a((ElementHandle) this);
			// The frame is registered with the body instead of with this element directly.
			this.bodyShape.a((ElementHandle) this.frameShape);
			d(this.frameShape);
		}
	}

	@Override
	public void c() {
		frameShape.e(2);
		frameShape.f(7);
		frameShape.b(ag.n((s) e));
		frameShape.l(2);
		bodyShape.l(2);
		o_2.e(2);
		ColorValue col = ag.l(e);
		if (col != null) {
			o_2.c(col);
		}
		o_2.l(2);
		statementText.e(2);
		// The statement colour comes from the tagged value in the holder. getElementColor falls
		// back to black while the value is still null.
		UElement element = ((ak) statementText.H()).a();
		col = getElementColor(element);
		if (col != null) {
			statementText.c(col);
		}
		statementText.l(2);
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

	public void updateDepths() {
		// Depths are offsets below M(). With a base of 10, body and frame go to 9, the J label to
		// 8, and the name and statement texts to 7.
		int baseDepth = M();
		this.bodyShape.g(baseDepth - 1);
		this.frameShape.g(baseDepth - 1);
		this.judgeLabel.g(baseDepth - 2);
		this.o_2.g(baseDepth - 3);
		this.statementText.g(baseDepth - 3);
		a(baseDepth);
		b(baseDepth);
	}

	private void createNameText() {
		if (o_2 == null) {
			o_2 = JP.co.obnevio.caddies.jomt.jsystem.c.e.w();
			o_2.h(0);
			o_2.a(H());
			o_2.b(0.0F);
			int appropriateBits = 0 | 0x40 | 0x80;
			o_2.o(appropriateBits);
			this.frameShape.a((ElementHandle) o_2);
			d(o_2);
		}
	}

	private void createStatementText() {
		if (statementText == null) {
			statementText = JP.co.obnevio.caddies.jomt.jsystem.c.e.v();
			statementText.h(0);
			statementText.b(0.0f);
			if (statementText.H() == null) {
				ak baseHolder = (ak) H();
				// The holder starts with a null tagged value; updateStatementText fills it in from
				// the presentation.
				statementText.a(new ak(null, baseHolder.b(), 
						"jude.gsn.statement"));
			}
			statementText.m(true);
			statementText.l(true);
			int appropriateBits = 0 | 0x40 | 0x40000000;
			statementText.o(appropriateBits);
			d(statementText);
		}
	}

	private void createJudgeLabel() {
		if (judgeLabel == null) {
			judgeLabel = JP.co.obnevio.caddies.jomt.jsystem.c.e.w();
			judgeLabel.a("J");
			d(judgeLabel);
			labelFont = GsnUtil.getFontForLabelJandA();
			judgeLabel.a(labelFont);
			judgeLabel.d(false);
			judgeLabel.g(false);
			judgeLabel.f(false);
			judgeLabel.b(0.0F);
		}
	}

	@Override
	public void N_() {
		this.frameShape.p(2);
		this.bodyShape.p(1);
		this.o_2.p(1);
		this.statementText.p(1);
	}

	@Override
	protected void T() {
		au();
		av();
		c(this.o_2);
		c(this.statementText);
	}

	@Override
	public boolean a(Rectangle2d r) {
		// There is no hit until the body exists. An empty rectangle counts as a hit; otherwise the
		// body must accept the rectangle.
		if (this.bodyShape == null) {
			return false;
		}
		if (!r.isEmpty()) {
			if (!this.bodyShape.a(r)) {
				return false;
			}
		}
		return true;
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
