/*
 * Draws a strategy node from an IStrategyPresentation: a rectangular body, a slanted four-point
 * outline, an optional diamond below the body, a name label and a wrapped statement text.
 * updateLayout is the main path. It copies the depth, creates missing children, enables them,
 * positions each shape from the presentation's location and offsets, then places suggest buttons,
 * attachments and handles and applies styles. Each child is created once, behind a null check. The
 * creation order matters because later figures link to earlier ones: border to body, diamond to
 * body and border, name to border. The child fields stay null until the first layout, so callers
 * that can run earlier check for null.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.IStrategyPresentation;
import com.fenralia.astah.extension.gsn.util.GsnSuggestButtons;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import unnamed.ButtonBase;
import unnamed.ColorFactory;
import unnamed.ColorValue;
import unnamed.ElementHandle;
import unnamed.PolygonFigure;
import unnamed.RectFigure;
import unnamed.PolylineFigure;

public class StrategyNodeView extends NodeViewElement
{
    /**
     * Created lazily on the first button layout; activeSuggestButtons holds the button set
     * currently added to the view.
     */
    private GsnSuggestButtons suggestButtons;
    private ButtonBase activeSuggestButtons;
    private PresentationElement statementText;
    private RectFigure bodyShape;
    private PolygonFigure borderShape;
    private PolygonFigure diamondShape;

    public StrategyNodeView(IStrategyPresentation strategy) {
        super(strategy);
    }

    @Override
    public void setSelected(boolean selected) {
        // The figures may not exist yet if no layout has run. After the flags change, a full
        // relayout follows.
        if (bodyShape != null)
        {
            bodyShape.setSelected(selected);
        }
        if (borderShape != null)
        {
            borderShape.setSelected(selected);
        }
        if (diamondShape != null)
        {
            diamondShape.setSelected(selected);
        }
        updateLayout();
    }

    @Override
    public void update(Observable observable, Object obj)
    {
        // An invalid presentation is skipped so that no figure is laid out from a stale model.
        if(!presentation.isValid()) return;

        updateLayout();
    }

    @Override
    public void updateLayout()
    {
        setDepth(presentation.getDepth());

        // Repeated calls do not duplicate figures, because each create method checks for null. The
        // draw order and layers are still reassigned on every layout.
        createChildren();
        // applyFlags makes the diamond visible, and layoutDiamond then hides it again unless the
        // strategy is undeveloped, so this call must come before layoutShapes.
        applyFlags(true);
        layoutShapes();
        layoutSuggestButtons();

        layoutAttachments();
        layoutHandles();

        applyStyles();
    }

    private void layoutShapes()
    {
        layoutBody();
        layoutDiamond();
        layoutName();
        layoutStatement();
    }

    private void layoutStatement()
    {
        IStrategyPresentation strategyPresentation = (IStrategyPresentation) presentation;
        Pnt2d ploc = presentation.getLocation();
        // The bounds are the location plus the statement offsets, with the wrap width as the
        // width. For example, location (100,50) with offset (10,20) gives a top-left of (110,70).
        double x = ploc.x + strategyPresentation.getStatementOffsetX();
        double y = ploc.y + strategyPresentation.getStatementOffsetY();
        double w = strategyPresentation.getStatementTextWrapWidth();
        double h = strategyPresentation.getStatementTextHeight();

        String statementString = strategyPresentation.getStatementString();
        statementText.setText(statementString);
        statementText.setFullText(statementString);
        statementText.setFont(strategyPresentation.getFont());

        statementText.setVisible(true);
        statementText.setEnabled(true);
        statementText.setActive(true);

        statementText.setBounds(x, y, w, h);

        UTaggedValue taggedValue = strategyPresentation.getStatement();
        PresentationHolder holder = (PresentationHolder)statementText.getHolder();
        // createStatementView normally leaves a holder with a null model, so this branch replaces
        // that model with the tagged value. The identity check keeps later layouts from re-setting
        // the same element.
        if(holder == null) {
            statementText.setHolder(new PresentationHolder(taggedValue, strategyPresentation, "jude.gsn.statement"));
        } else {
            if(holder.getElement() != taggedValue) {
                holder.setModel(taggedValue);
            }
        }
    }
    private void layoutBody()
    {
        IStrategyPresentation strategyPresentation = (IStrategyPresentation) presentation;
        Pnt2d ploc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        bodyShape.setLocation(ploc.x, ploc.y);
        bodyShape.setWidth(w);
        bodyShape.setHeight(h);

        // The figure's own point array is reused and written back, which forms a parallelogram.
        // For example, location (0,0), w=100, h=40 and offset 10 give (10,0), (100,0), (90,40),
        // (0,40): the top edge is shifted right and the bottom edge left.
        Pnt2d[] points = borderShape.getPoints();
        points[0].set(ploc.x + strategyPresentation.getWidthOffset(), ploc.y);
        points[1].set(ploc.x + w,                                     ploc.y);
        points[2].set(ploc.x + w - strategyPresentation.getWidthOffset(), ploc.y + h);
        points[3].set(ploc.x,                                         ploc.y + h);
        borderShape.setPoints(points);

    }

    private void layoutDiamond()
    {
        Pnt2d ploc = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        double size = ((IStrategyPresentation)presentation).getUndevelopedDiamondSize();
        Pnt2d[] points = diamondShape.getPoints();

        // The diamond hangs from the bottom centre of the body. For example, location (0,0),
        // w=100, h=40 and size 20 give (50,40), (60,50), (50,60), (40,50).
        points[0].set(ploc.x+w/2,            ploc.y+h);
        points[1].set(ploc.x+w/2+size/2,     ploc.y+h+size/2);
        points[2].set(ploc.x+w/2,            ploc.y+h+size);
        points[3].set(ploc.x+w/2-size/2,     ploc.y+h+size/2);

        diamondShape.setPoints(points);
        diamondShape.setVisible(isUndeveloped2());
    }

    private void layoutName()
    {
        // The presentation is read through the holder rather than the presentation field, so the
        // name follows whatever the holder currently wraps.
        IStrategyPresentation strategyPresentation = (IStrategyPresentation) ((PresentationHolder)getHolder()).getPresentation();

        Pnt2d ploc = strategyPresentation.getLocation();

        nameView.setVisible(true);
        
        // The visible text is the label, while the full text keeps the name.
        nameView.setText(strategyPresentation.getLabel());
        nameView.setFullText(strategyPresentation.getName());
        
        Font font = strategyPresentation.getNameFont();
        nameView.setFont(font);
        
        double x = ploc.x + strategyPresentation.getNameOffsetX();
        double y = ploc.y + strategyPresentation.getNameOffsetY();
        double w = strategyPresentation.getNameTextWidth();
        double h = strategyPresentation.getNameTextHeight();
        nameView.setBounds(x, y, w, h);
    }

    private void applyFlags(boolean enable)
    {
        // Pending figures are removed only when enabling, and their fields are cleared, so each
        // one is removed once.
        if(enable && pendingFigure != null) {
            removeFigure(pendingFigure);
            pendingFigure = null;
        }
        if(enable && pendingLabel != null) {
            removeFigure(pendingLabel);
            pendingLabel = null;
        }
        borderShape.setVisible(enable);
        borderShape.setEnabled(enable);
        borderShape.setEnabled(enable);

        statementText.setVisible(enable);
        statementText.setEnabled(enable);
        statementText.setActive(enable);

        diamondShape.setVisible(enable);
        diamondShape.setEnabled(enable);
        diamondShape.setEnabled(enable);
    }

    @Override
    protected void createChildren()
    {
        createBodyView();
        createBorderView();
        createDiamondView();
        createNameView();

        createCommonParts();

        createStatementView();
        updateDrawOrder();

        assignLayers();
    }

    private void createBodyView()
    {
        PresentationHolder presentationHolder = (PresentationHolder)getHolder();

        if(bodyShape == null)
        {
            bodyShape = new RectFigure();
            int flag = 0 | 1 | 4;
            bodyShape.setFlags(flag);
            bodyShape.setHolder(presentationHolder);
            bodyShape.setBorderOffset(0.0F);
            bodyShape.link((ElementHandle) bodyShape);
            bodyShape.link((ElementHandle) this);
            addHandle((ElementHandle) bodyShape);
            setBody(bodyShape, true);
        }
    }

    private void createBorderView()
    {
        PresentationHolder presentationHolder = (PresentationHolder)getHolder();

        if(borderShape == null)
        {
            Pnt2d[] points = new Pnt2d[]{ new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d() };
            borderShape = new PolylineFigure(points);
            borderShape.setClosed(true);
            borderShape.setHolder(presentationHolder);
            borderShape.setLineStyle(2);
            borderShape.link((ElementHandle) borderShape);
            borderShape.link((ElementHandle) this);

            // The body links to the border, so the body must already exist; createChildren calls
            // createBodyView first.
            bodyShape.link((ElementHandle) borderShape);
            addFigure(borderShape);
        }
    }

    private void createDiamondView()
    {
        PresentationHolder presentationHolder = (PresentationHolder)getHolder();

        if(diamondShape == null)
        {
            Pnt2d[] emptyPoints = {new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d()};

            diamondShape = new PolylineFigure(emptyPoints);
            diamondShape.setHolder(presentationHolder);
            diamondShape.setClosed(true);
            diamondShape.setLineStyle(2);

            // The diamond needs both the body and the border to exist, because both link to it.
            bodyShape.link((ElementHandle) diamondShape);
            borderShape.link((ElementHandle) diamondShape);
            addFigure(diamondShape);
        }
    }

    @Override
    public void applyStyles()
    {
        borderShape.setFillStyle(2);
        borderShape.setLineColor(7);
        // The border and the diamond share the same fill colour from ContainmentUtil, so they
        // always look alike.
        borderShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
        borderShape.setLineWidth(2);

        bodyShape.setLineWidth(2);


        nameView.setStyle(2);
        ColorValue c = ContainmentUtil.getFontColor(presentation);
        // When no font colour is found, the label keeps whatever text colour it had before.
        if(c!=null)
            nameView.setTextColor(c);
        nameView.setLineWidth(2);

        statementText.setStyle(2);
        // The colour depends on the element in the statement holder; before layoutStatement sets a
        // tagged value, that element is null and resolveColor falls back to black.
        ColorValue colorValue = resolveColor(((PresentationHolder)statementText.getHolder()).getElement());
        if(colorValue!=null)
            statementText.setTextColor(colorValue);
        statementText.setLineWidth(2);

        diamondShape.setFillStyle(2);
        diamondShape.setLineColor(7);
        diamondShape.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
    }

    private ColorValue resolveColor(UElement e)
    {
        Object unused = null;
        ColorValue colorValue;
        if(e==null) {
            // A statement with no element yet is drawn in black.
            colorValue = ColorFactory.getInstance().wrapColor(Color.decode("#000000"));
        } else {
        	colorValue = ContainmentUtil.getFontColor(presentation, e);
        }
        return colorValue;
    }

    public void assignLayers()
    {
        // Layers are counted down from the view's layer: body and border at -1, diamond at -2,
        // both texts at -3, and suggest buttons at -4 from layoutSuggestButtons.
        int flayer = getLayer();
        bodyShape.setLayer(flayer-1);
        borderShape.setLayer(flayer-1);
        diamondShape.setLayer(flayer-2);
        nameView.setLayer(flayer-3);
        statementText.setLayer(flayer-3);
        assignAttachmentLayers(flayer);
        assignPendingLayer(flayer);
    }

    private void createNameView()
    {
        if(nameView == null)
        {
            nameView = AppContext.ExternalTools.createLabelElement();

            nameView.setAlignment(0);
            nameView.setHolder(getHolder());
            nameView.setBorderOffset(0.0F);

            int flags = 0 | 0x40 | 0x80;
            nameView.setFlags(flags);
            // The name links to the border, so createBorderView must run first.
            borderShape.link((ElementHandle) nameView);
            addFigure(nameView);
        }
    }

    private void createStatementView()
    {
        if(statementText == null)
        {
            statementText = AppContext.ExternalTools.createTextElement();
            statementText.setAlignment(0);
            statementText.setBorderOffset(0.0F);
            // A new text element has no holder, so it gets one with a null model. layoutStatement
            // later fills in the strategy's tagged value.
            if(statementText.getHolder() ==null){
                PresentationHolder presentationHolder = (PresentationHolder)getHolder();
                statementText.setHolder(new PresentationHolder(null, presentationHolder.getPresentation(), "jude.gsn.statement"));
            }
            statementText.setMultiline(true);
            statementText.setWrapped(true);
            statementText.setFlags(0 | 0x40 | 0x40000000);

            addFigure(statementText);
        }
    }

    @Override
    public void updateDrawOrder()
    {
        // createChildren calls assignLayers right after this method, which replaces these layers;
        // only the draw orders of the two texts remain in effect.
        bodyShape.setLayer(1);
        borderShape.setLayer(2);
        diamondShape.setLayer(2);
        nameView.setDrawOrder(1);
        statementText.setDrawOrder(1);
    }

    @Override
    protected void refreshChildren()
    {
        refreshAttachments();
        refreshHandles();
        refreshText(nameView);
        refreshText(statementText);
    }

    @Override
    public boolean intersects(Rectangle2d bounds)
    {
        // Before any figure exists nothing can be hit. An empty rectangle counts as a hit;
        // otherwise only the body's bounds are tested.
        if(bodyShape==null) return false;
        if(!bounds.isEmpty())
        {
            if(!bodyShape.intersects(bounds))
                return false;
        }
        return true;
    }

    @Override
    protected void layoutSuggestButtons()
    {
        // The old buttons are removed only when the presentation yields a different set.
        // addButtons runs on every layout for the active set, even when it is unchanged.
        if (suggestButtons == null) suggestButtons = new GsnSuggestButtons();
        ButtonBase newButtons = suggestButtons.getButtonFor(presentation);
        if(activeSuggestButtons!=null) {
            if(newButtons!=activeSuggestButtons) {
                removeButtons(activeSuggestButtons);
                activeSuggestButtons = newButtons;
            }
        } else {
            activeSuggestButtons = newButtons;
        }
        if(activeSuggestButtons!=null) {
            addButtons(activeSuggestButtons);
        }
        setButtonLayer(getLayer()-4);
    }

    private boolean isUndeveloped2()
    {
        return ((IStrategyPresentation) presentation).isUndeveloped();
    }


    public void startStatementEdit()
    {
        // Editing starts only when the view is active, the statement text has been created and the
        // text reports that it is editable.
        if(isActive() && statementText!=null && statementText.isEditable()) {
            statementText.setSelected(true);
            statementText.setEditing(true);
        }
    }
}
