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

import com.fenralia.astah.extension.gsn.model.IContextPresentation;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ElementHandle;
import unnamed.RectFigure;
import unnamed.ad;
import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * View for a context presentation. Parts are created once by b() and are placed and styled again
 * on every a().
 */
public class ContextView extends x {

	private RectFigure frame;
	private ad outline;
	private RectFigure publicHead;
	private RectFigure publicBody;
	private l statementText;

	public ContextView(IContextPresentation presentation) {
		super(presentation);
	}

	@Override
	public void h(boolean isSelected) {
		if (frame != null) {
			frame.h(isSelected);
		}
		if (outline != null) {
			outline.h(isSelected);
		}
		a();
	}

	@Override
	public void update(Observable o, Object a) {
		// A presentation that is no longer valid is left as last drawn.
		if (e.isValid()) {
			a();
		}
	}

	@Override
	public void a() {
		g(e.getDepth());
		// Must precede setVisibility and layout, which use frame, outline and statementText
		// without null checks.
		b();
		setVisibility(true);
		// Runs after setVisibility so the show or hide choices made during layout are not
		// overwritten.
		layoutElements();
		i();
		ae();
		af();
		c();
	}

	private void layoutElements() {
		layoutFrame();
		layoutPublicIndicators();
		layoutName();
		layoutStatement();
	}

	private void layoutStatement() {
		IContextPresentation presentation = (IContextPresentation) e;
		Pnt2d location = presentation.getLocation();
		double col = location.x + presentation.getStatementOffsetX();
		double row = location.y + presentation.getStatementOffsetY();
		double width = presentation.getStatementTextWrapWidth();
		double height = presentation.getStatementTextHeight();

		String statement = presentation.getStatementString();
		statementText.a(statement);
		statementText.b(statement);
		statementText.a(presentation.getFont());
		statementText.e(true);
		statementText.f(true);
		statementText.g(true);
		statementText.a(col, row, width, height);

		// The holder is compared by identity and rebound only when the presentation returns a
		// different tagged value. This is how the holder made with a null value gets its real
		// value on the first layout.
		UTaggedValue taggedValue = presentation.getStatement();
		ak holder = (ak) statementText.H();
		if (holder == null) {
			holder = new ak(taggedValue, presentation,
					"jude.gsn.statement");
			statementText.a(holder);
		} else {
			if (holder.a() != taggedValue) {
				holder.a(taggedValue);
			}
		}
	}

	private void layoutFrame() {
		IContextPresentation presentation = (IContextPresentation) e;
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		frame.a(location.x, location.y);
		frame.a(width);
		frame.b(height);
		// Same box as the frame. The fifth argument is twice the width offset, so an offset of 10
		// gives 20.
		outline.a(location.x, location.y, width, height,
				presentation.getWidthOffset() * 2.0, height);

	}

	private void layoutPublicIndicators() {
		IContextPresentation presentation = (IContextPresentation) e;
		Pnt2d location = presentation.getLocation();

		publicHead.a(
				location.x + presentation.getPublicIndicatorHeadOffsetX(),
				location.y + presentation.getPublicIndicatorHeadOffsetY(),
				presentation.getPublicIndicatorHeadWidth(),
				presentation.getPublicIndicatorHeadHeight());

		publicBody.a(
				location.x + presentation.getPublicIndicatorBodyOffsetX(),
				location.y + presentation.getPublicIndicatorBodyOffsetY(),
				presentation.getPublicIndicatorBodyWidth(),
				presentation.getPublicIndicatorBodyHeight());

		// The indicators are always placed but shown only for a public presentation.
		boolean isPublic = isPublic();
		publicHead.e(isPublic);
		publicBody.e(isPublic);
	}

	private void layoutName() {
		IContextPresentation presentation = (IContextPresentation) e;
		Pnt2d location = presentation.getLocation();

		o_2.e(true);
		o_2.a(presentation.getLabel());
		o_2.b(presentation.getName());
		Font font = presentation.getNameFont();
		o_2.a(font);
		double col = location.x + presentation.getNameOffsetX();
		double row = location.y + presentation.getNameOffsetY();
		double width = presentation.getNameTextWidth();
		double height = presentation.getNameTextHeight();
		o_2.a(col, row, width, height);
	}

	private void setVisibility(boolean visible) {
		// Each non-null value is passed to e() once and then cleared, so a later refresh does not
		// pass it again.
		if (visible && d != null) {
			e(d);
			d = null;
		}
		if (visible && c_4 != null) {
			e(c_4);
			c_4 = null;
		}
		outline.e(visible);
		outline.f(visible);
		outline.g(visible);
		statementText.e(visible);
		statementText.f(visible);
		statementText.g(visible);
	}

	@Override
	protected void b() {
		// Order matters: outline registers with frame, and name text registers with outline. N_()
		// and updateZOrder() touch every part, so they come last. Each create step does nothing
		// once its field is set.
		createFrame();
		createOutline();
		createPublicIndicators();
		createNameText();
		ad();
		createStatementText();
		N_();
		updateZOrder();
	}

	private void createFrame() {
		ak holder = (ak) H();
		if (frame == null) {
			frame = new RectFigure();
			frame.o(0 | 1 | 4);
			frame.a(holder);
			frame.b(0.0f);
			frame.a((ElementHandle) frame);
			frame.a((ElementHandle) this);
			a((ElementHandle) frame);
			a(frame, true);
		}
	}

	private void createOutline() {
		ak holder = (ak) H();
		if (outline == null) {
			outline = new ad();
			outline.d(true);
			outline.a(holder);
			outline.d(2);
			outline.a((ElementHandle) outline);
			outline.a((ElementHandle) this);
			frame.a((ElementHandle) outline);
			d(outline);
		}
	}

	private void createPublicIndicators() {
		// Both parts are rebuilt if either is missing, so the pair is always created together.
		if (publicHead == null || publicBody == null) {
			publicHead = new RectFigure();
			publicHead.d(true);
			publicHead.d(1);
			publicBody = new RectFigure();
			publicBody.d(true);
			publicBody.d(1);
			d(publicHead);
			d(publicBody);
		}
	}

	@Override
	public void c() {
		outline.e(2);
		outline.f(7);
		outline.b(ag.n((s) e));
		outline.l(2);

		frame.l(2);

		o_2.e(2);
		ColorValue foreColor = ag.l(e);
		if (foreColor != null) {
			o_2.c(foreColor);
		}
		o_2.l(2);

		statementText.e(2);
		ak holder = (ak) statementText.H();
		// The holder is always set in createStatementText, so holder.a() can be called here. Its
		// value may still be null.
		foreColor = resolveFillStyle(holder.a());
		if (foreColor != null) {
			statementText.c(foreColor);
		}
		statementText.l(2);

		publicHead.e(2);
		publicHead.b(ag.n((s) e));
		publicBody.e(2);
		publicBody.b(ag.n((s) e));
	}

	private ColorValue resolveFillStyle(UElement element) {
		ColorValue fillColor = null;
		// A statement with no tagged value yet is drawn in black.
		if (element == null) {
			Color defaultColor = Color.decode("#000000");
			fillColor = ColorFactory.a().a(defaultColor);
		} else {
			fillColor = ag.a(e, element);
		}
		return fillColor;
	}

	public void updateZOrder() {
		// There are three tiers relative to M(): frame and outline at M-1, indicators at M-2, text
		// at M-3.
		int M = M();
		frame.g(M - 1);
		outline.g(M - 1);
		publicHead.g(M - 2);
		publicBody.g(M - 2);
		o_2.g(M - 3);
		statementText.g(M - 3);
		a(M);
		b(M);
	}

	private void createNameText() {
		if (o_2 == null) {
			o_2 = JP.co.obnevio.caddies.jomt.jsystem.c.e.w();
			o_2.h(0);
			o_2.a(H());
			o_2.b(0.0f);
			o_2.o(0 | 0x40 | 0x80);
			outline.a((ElementHandle) o_2);
			d(o_2);
		}
	}

	private void createStatementText() {
		if (statementText == null) {
			statementText = JP.co.obnevio.caddies.jomt.jsystem.c.e.v();
			statementText.h(0);
			statementText.b(0.0f);
			// The presentation is taken from this view's holder, with no tagged value yet.
			// layoutStatement binds the value later.
			if (statementText.H() == null) {
				ak holder = (ak) H();
				ak statementHolder = new ak(
						null, holder.b(),
						"jude.gsn.statement");
				statementText.a(statementHolder);
			}
			statementText.m(true);
			statementText.l(true);
			statementText.o(0 | 0x40 | 0x40000000);
			d(statementText);
		}
	}

	@Override
	public void N_() {
		outline.p(2);
		frame.p(1);
		publicHead.p(0);
		publicBody.p(0);
		o_2.p(1);
		statementText.p(1);
	}

	@Override
	protected void T() {
		au();
		av();
		c(o_2);
		c(statementText);
	}

	@Override
	public boolean a(Rectangle2d rect) {
		RectFigure s = frame;
		// Returns false before the frame exists. An empty rectangle always counts as a match.
		if (s == null) {
			return false;
		}
		if (rect.isEmpty() || s.a(rect)) {
			return true;
		}
		return false;
	}

	private boolean isPublic() {
		IContextPresentation presentation = (IContextPresentation) e;
		return presentation.isPublic();
	}

	public void refreshStatementText() {
		if (ao()) {
			// statementText is null until b() first runs.
			if (statementText != null) {
				if (statementText.x()) {
					statementText.h(true);
					statementText.j(true);
				}
			}
		}

	}
}
