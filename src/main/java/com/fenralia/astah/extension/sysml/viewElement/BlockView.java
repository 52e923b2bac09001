/*
 * Draws a block as an open rectangle with a stereotype label and a name in one row at its top-left
 * corner, enclosed by a tab outline whose bottom-right corner is cut. createBodyFigure must build
 * bodyShape before the stereotype label is created, because the label links to it. layoutFigures
 * places the label and the name from measured string widths and widens the body to fit them.
 * layoutCompartmentLines draws the tab from the same widths. updateDepths, refreshPresentation and
 * updateColors use the label and the tab directly, so those figures must already exist when they
 * run.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

import java.awt.Font;

import unnamed.ElementHandle;
import unnamed.ArrowLine;
import unnamed.RectFigure;

public class BlockView extends JP.co.obnevio.caddies.jomt.jviewElement.RectangleViewElement {

    private JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement stereotypeLabel;
    private ArrowLine nameTab;

    public BlockView(IBlockPresentation block) {
        super(block);
    }

    @Override
    protected void createStereotypeLabels() {
        super.createStereotypeLabels();
        // Built once. bodyShape must already exist here because the label is linked to it without
        // a null check, so createBodyFigure has to run first.
        if (stereotypeLabel == null) {
            stereotypeLabel = AppContext.ExternalTools.createLabelElement();
            stereotypeLabel.setAlignment(1);
            stereotypeLabel.setBorderOffset(0f);
            stereotypeLabel.setActive(false);
            stereotypeLabel.setFlags(0 | 0x40 | 0x80);
            bodyShape.link((ElementHandle) stereotypeLabel);
            addFigure(stereotypeLabel);
        }
    }

    @Override
    protected void createBodyFigure() {
        PresentationHolder holder = (PresentationHolder) getHolder();

        // Created only once per view, so later calls keep the existing shape and its links. The
        // rectangle is left open and is linked both to itself and to this view.
        if (bodyShape == null) {
            final int flag = 0 | 4 | 1;
            bodyShape = new RectFigure();
            bodyShape.setFlags(flag);
            bodyShape.setClosed(false);
            bodyShape.setHolder(holder);
            bodyShape.setLineStyle(1);
            bodyShape.setHighlightStyle(0);
            bodyShape.link((ElementHandle) bodyShape);
            bodyShape.link((ElementHandle) this);
            addFigure(bodyShape);
        }
    }

    @Override
    public void updateDepths() {
        super.updateDepths();
        // Both figures are used here without a check, so the create methods must have run first.
        // Both sit two layers below the view's own depth.
        stereotypeLabel.setLayer(getDepth() - 2);
        nameTab.setLayer(getDepth() - 2);
    }

    @Override
    protected void updateActions() {
    }

    @Override
    protected void createCompartmentFigures() {
        // Three compartment lines with two default points each are created once.
        // layoutCompartmentLines passes false to the superclass and draws only the tab.
        if (compartmentLines == null) {
            compartmentLines = new ArrowLine[3];
            for (int i = 0; i < 3; i++) {
                compartmentLines[i] = new ArrowLine();
                Pnt2d[] pts = {new Pnt2d(), new Pnt2d()};
                compartmentLines[i].setPoints(pts);
            }
        }
        if (nameTab == null) {
            nameTab = new ArrowLine();
            nameTab.setHolder(getHolder());
            // The tab is linked to bodyShape only if the body exists at this point. It is added as
            // a figure either way.
            if (bodyShape != null) bodyShape.link((ElementHandle) nameTab);
            addFigure(nameTab, true);
        }
    }

    @Override
    public void refreshPresentation() {
        super.refreshPresentation();
        updateTabVisibility();
        // Visibility of the tab, stereotype label and name is reapplied after the superclass
        // refresh, so the presentation's visibility flag has the last word.
        bodyShape.setResizable(true);
    }

    @Override
    protected void layoutFigures() {
        IBlockPresentation block = (IBlockPresentation) presentation;
        Pnt2d location = block.getLocation();
        double width;
        double height;

        stereotypeLabel.setText(getStereotypeText());
        stereotypeLabel.setVisible(true);
        // The style is compared exactly with Font.ITALIC. A plain italic font becomes bold italic;
        // any other style, including a font that is already bold and italic, is derived as bold
        // only.
        if (block.getFont().getStyle() == Font.ITALIC) {
            stereotypeLabel.setFont(block.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        } else {
            stereotypeLabel.setFont(block.getFont().deriveFont(Font.BOLD));
        }
        // The stereotype text starts 10 right and 5 down from the block origin, and the name
        // follows straight after it. With a stereotype width of 40, the name starts at x + 50.
        double sX = location.x + 10.0D;
        double sY = location.y + 5.0D;
        double sWidth = getStereotypeWidth();
        double sHeight = block.getLabelHeight();
        stereotypeLabel.setBounds(new Rectangle2d(sX, sY, sWidth, sHeight));

        nameCompartment.setText(getFrameLabel());
        nameCompartment.setFullText(getDisplayName(block));
        nameCompartment.setVisible(true);
        nameCompartment.setFont(block.getFont());

        double nXD = location.x + 10.0D + getStereotypeWidth();
        double nYD = location.y + 5.0D;
        double nWidthD = getFrameLabelWidth();
        double nHeightD = block.getLabelHeight();
        nameCompartment.setBounds(new Rectangle2d(nXD, nYD, nWidthD, nHeightD));

        // The body is at least 60 wider than the frame label. With a label width of 70 and a block
        // width of 100, the body becomes 130, and that value is written back to the presentation.
        width = Math.max(block.getWidth(), nWidthD + 60.0D);
        height = block.getHeight();

        bodyShape.setBounds(location.x, location.y, width, height);
        block.setWidth(width);
    }

    /**
     * Shows or hides the tab, stereotype label and name together, using the presentation's
     * visibility. The body shape is not changed.
     */
    public void updateTabVisibility() {
        boolean visible = (((IBlockPresentation) presentation).getVisibility());
        nameTab.setVisible(visible);
        stereotypeLabel.setVisible(visible);
        nameCompartment.setVisible(visible);
    }

    private String getDisplayName(IClassifierPresentation pres) {
        UDiagram dig = pres.getDiagram();
        // The name is used only when the diagram exists and has a non-null name string. Otherwise
        // the full text is empty.
        if (dig != null && dig.getNameString() != null) {
            return pres.getName();
        } else {
            return "";
        }
    }

    @Override
    protected void layoutCompartmentLines(boolean compartmentVisible) {
        // The superclass always receives false, whatever was passed in; this method then adds the
        // tab outline.
        super.layoutCompartmentLines(false);

        IBlockPresentation block = (IBlockPresentation) presentation;
        Pnt2d location = block.getLocation();

        // The tab is 30 plus the stereotype and frame-label widths wide, and 5 + label height + 5
        // tall. With widths 40 and 60 and a label height of 15 it is 130 by 25. Its vertices are
        // then (x+130, y+1), (x+130, y+15), (x+120, y+25) and (x, y+25), giving a 10-unit corner
        // cut.
        double nameLabelTabWidth = 30 + getStereotypeWidth() + getFrameLabelWidth();
        double nameLabelTabHeight = 5 + block.getLabelHeight() + 5;
        // tab outline with a cut corner at the bottom right
        Pnt2d[] tabVertices = new Pnt2d[]{
                new Pnt2d(location.x + nameLabelTabWidth, location.y + 1),
                new Pnt2d(location.x + nameLabelTabWidth, location.y + nameLabelTabHeight - 10),
                new Pnt2d(location.x + nameLabelTabWidth - 10, location.y + nameLabelTabHeight),
                new Pnt2d(location.x, location.y + nameLabelTabHeight)
        };
        nameTab.setPoints(tabVertices);
        nameTab.setLineStyle(ContainmentUtil.getLineWidth(block));
        nameTab.setHandleStyle(5);
        nameTab.setOpacity(ContainmentUtil.getAlpha(block));
    }

    @Override
    protected void applyBodyStyle(IClassifierPresentation pres) {
        // Line style and opacity come from this view's presentation, not from the pres argument.
        bodyShape.setLineStyle(ContainmentUtil.getLineWidth(presentation));
        bodyShape.setHandleStyle(5);
        bodyShape.setOpacity(ContainmentUtil.getAlpha(presentation));
    }

    public String getStereotypeText() {
        String r = "";
        IBlockPresentation block = (IBlockPresentation) presentation;
        // The diagram's abbreviated type is used when present. A trailing space is always added,
        // so with no abbreviation the result is a single space, and its width still counts in the
        // layout.
        if (block != null && block.getDiagram().getAbbreviateType() != null) {
            r = block.getDiagram().getAbbreviateType();
        }
        return r + " ";
    }

    private String getFrameLabel() {
        String r = presentation.getLabel();
        // The first FramePresentation on the same diagram supplies the label. If there is none,
        // the block's own label is kept.
        for (Object elm : presentation.getDiagram().getPresentations()) {
            if (elm instanceof FramePresentation) {
                r = ((FramePresentation) elm).getLabel();
                break;
            }
        }
        return r;
    }

    /**
     * Both widths are measured with the presentation's font and feed layoutFigures and
     * layoutCompartmentLines. This keeps the name position and the tab edge in step.
     */
    public double getFrameLabelWidth() {
        return UnitUtil.getStringWidth(presentation.getFont(), getFrameLabel());
    }

    public double getStereotypeWidth() {
        return UnitUtil.getStringWidth(presentation.getFont(), getStereotypeText());
    }

    @Override
    protected void updateCompartments() {
        // A compartment refresh here only redraws the tab outline.
        layoutCompartmentLines(false);
    }

    @Override
    public void updateColors() {
        super.updateColors();
        nameTab.setLineWidth(2);
        nameTab.setLineColor(ContainmentUtil.getLineColor(presentation));
        nameTab.setLineColor(7);
        nameCompartment.setStyle(2);
        nameCompartment.setLineWidth(2);
    }

}
