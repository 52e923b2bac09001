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

import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.util.GsnSuggestButtons;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ButtonBase;
import unnamed.ElementHandle;
import unnamed.X;
import unnamed.RectFigure;
import unnamed.ColorFactory;
import unnamed.ColorValue;

/**
 * View for a goal presentation. It works like ContextView, with a body rectangle, an undeveloped
 * diamond under the bottom edge, and suggest buttons.
 */
public class GoalView extends x {
	private l statementText;

	private RectFigure frame;
	private RectFigure body;

	private RectFigure publicHead;
	private RectFigure publicBody;
	private X diamond;

	private GsnSuggestButtons suggestButtons;
	private ButtonBase currentSuggestButtons;

	public GoalView(IGoalPresentation presentation) {
		super(presentation);
	}

	@Override
	public void h(boolean isSelected) {
		if (frame != null) {
			frame.h(isSelected);
		}
		if (body != null) {
			body.h(isSelected);
		}
		if (diamond != null) {
			diamond.g(isSelected);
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
		// Must precede setVisibility and layout, which use body, diamond and statementText without
		// null checks.
		b();
		setVisibility(true);
		// Must follow setVisibility. That call sets diamond.e(true), and layoutDiamond then
		// replaces it with the undeveloped flag.
		layoutElements();
		i();
		ae();
		af();
		c();
	}

	private void layoutElements() {
		layoutFrame();
		layoutDiamond();
		layoutPublicIndicators();
		layoutName();
		layoutStatement();
	}

	private void layoutStatement() {
		IGoalPresentation presentation = (IGoalPresentation) e;
		Pnt2d location = e.getLocation();
		double col = location.x + presentation.getStatementOffsetX();
		double row = location.y + presentation.getStatementOffsetY();
		double width = presentation.getStatementTextWrapWidth();
		double height = presentation.getStatementTextHeight();

		String statement = presentation.getStatementString();
		statementText.a(statement);
		statementText.b(statement);
		Font font = presentation.getFont();
		statementText.a(font);
		statementText.e(true);
		statementText.f(true);
		statementText.g(true);
		statementText.a(col, row, width, height);

		UTaggedValue taggedValue = presentation.getStatement();
		ak holder = (ak) statementText.H();
		// The holder is compared by identity and rebound only when the tagged value changes. This
		// binds the null value set in createStatementText.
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
		Pnt2d location = e.getLocation();
		double width = e.getWidth();
		double height = e.getHeight();

		frame.a(location.x, location.y);
		frame.a(width);
		frame.b(height);
		body.a(location.x, location.y, width, height);
	}

	private void layoutDiamond() {
		Pnt2d location = e.getLocation();
		double width = e.getWidth();
		double height = e.getHeight();
		double diamondSize = ((IGoalPresentation) e).getUndevelopedDiamondSize();
		// The four points made in createDiamond are changed in place and then set back. Indexes 0
		// to 3 must exist.
		Pnt2d[] anchors = diamond.c();
		// The diamond hangs centred below the bottom edge, with its top vertex on that edge. For
		// location (100,50), width 80, height 40 and size 20, the vertices are (140,90),
		// (150,100), (140,110) and (130,100).
		double cx = width / 2.0;
		anchors[0].set(location.x + cx, location.y + height);
		anchors[1].set(location.x + cx + diamondSize / 2.0, location.y + height
				+ diamondSize / 2.0);
		anchors[2].set(location.x + cx, location.y + height + diamondSize);
		anchors[3].set(location.x + cx - diamondSize / 2.0, location.y + height
				+ diamondSize / 2.0);
		diamond.a(anchors);

		// The diamond is always placed but shown only for an undeveloped goal.
		diamond.e(isUndeveloped());
	}

	private void layoutPublicIndicators() {
		IGoalPresentation presentation = (IGoalPresentation) e;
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

		boolean isPublic = isPublic();
		publicHead.e(isPublic);
		publicBody.e(isPublic);
	}

	private void layoutName() {
		ak holder = (ak) H();
		IGoalPresentation presentation = (IGoalPresentation) holder.b();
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
		if (visible && d != null) {
			e(d);
			d = null;
		}
		if (visible && c_4 != null) {
			e(c_4);
			c_4 = null;
		}
		body.e(visible);
		body.f(visible);
		body.g(visible);
		statementText.e(visible);
		statementText.f(visible);
		statementText.g(visible);
		diamond.e(visible);
		diamond.f(visible);
		diamond.g(visible);
	}

	@Override
	protected void b() {
		// Order matters: body registers with frame, and diamond and name text register with body.
		// N_() and updateZOrder() touch every part, so they come last.
		createFrame();
		createOutline();
		createDiamond();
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
		if (body == null) {
			body = new RectFigure();
			body.d(true);
			body.a(holder);
			body.d(2);
			body.a((ElementHandle) body);
			body.a((ElementHandle) this);
			frame.a((ElementHandle) body);
			d(body);
		}
	}

	private void createDiamond() {
		ak holder = (ak) H();
		if (diamond == null) {
			Pnt2d[] vertices = new Pnt2d[4];
			vertices[0] = new Pnt2d();
			vertices[1] = new Pnt2d();
			vertices[2] = new Pnt2d();
			vertices[3] = new Pnt2d();
			diamond = new X(vertices);
			diamond.a(holder);
			diamond.d(true);
			diamond.d(2);
			frame.a((ElementHandle) diamond);
			body.a((ElementHandle) diamond);
			d(diamond);
		}
	}

	private void createPublicIndicators() {
		// Both parts are rebuilt if either is missing.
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
		body.e(2);
		body.f(7);
		body.b(ag.n((s) e));
		body.l(2);

		frame.l(2);

		o_2.e(2);
		ColorValue foreColor = ag.l(e);
		if (foreColor != null) {
			o_2.c(foreColor);
		}
		o_2.l(2);

		statementText.e(2);
		ak holder = (ak) statementText.H();
		// The holder is always set in createStatementText. Its tagged value may still be null.
		foreColor = resolveFillStyle(holder.a());
		if (foreColor != null) {
			statementText.c(foreColor);
		}
		statementText.l(2);

		diamond.e(2);
		diamond.f(7);
		diamond.b(ag.n((s) e));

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
		// Tiers relative to M(): frame and body at M-1, diamond and indicators at M-2, text at
		// M-3.
		int M = M();
		frame.g(M - 1);
		body.g(M - 1);
		diamond.g(M - 2);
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
			body.a((ElementHandle) o_2);
			d(o_2);
		}
	}

	private void createStatementText() {
		if (statementText == null) {
			statementText = JP.co.obnevio.caddies.jomt.jsystem.c.e.v();
			statementText.h(0);
			statementText.b(0.0f);
			if (statementText.H() == null) {
				// The presentation is taken from this view's holder, with no tagged value yet.
				// layoutStatement binds the value later.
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
		frame.p(1);
		body.p(2);
		diamond.p(2);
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

	@Override
	protected void i() {
		if (suggestButtons == null) {
			suggestButtons = new GsnSuggestButtons();
		}
		ButtonBase buttons = suggestButtons.getButtonFor(e);

		// The old buttons go to c() only when a different set, or null, replaces them. A null
		// result with nothing current does nothing.
		if (currentSuggestButtons != null) {
			if (buttons != currentSuggestButtons) {
				c(currentSuggestButtons);
				currentSuggestButtons = buttons;
			}
		} else {
			currentSuggestButtons = buttons;
		}

		if (currentSuggestButtons != null) {
			a(currentSuggestButtons);

		}
		// One step past the text tier at M-3.
		i(M() - 4);
	}

	private boolean isUndeveloped() {
		IGoalPresentation presentation = (IGoalPresentation) e;
		return presentation.isUndeveloped();
	}

	private boolean isPublic() {
		IGoalPresentation presentation = (IGoalPresentation) e;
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
