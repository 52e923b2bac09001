/*
 * Sizes and lays out a GSN node figure whose name label sits above a wrapped statement text, both
 * read from the underlying model. Default and minimum sizes come from measured text plus fixed
 * inner margins. The offset getters tell a renderer where to draw the name and the statement. Each
 * constant is read through a small protected getter, so a subclass can change one margin or
 * minimum and every derived size follows. The statement and its tagged value are fetched through
 * GsnModelEditor on each call.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

public abstract class GsnNodePresentation extends ClassifierPresentation implements IGsnNodePresentation {
    
    private static final long serialVersionUID = -1256764627882004790L;
    
    protected static final double DEFAULT_LINE_HEIGHT = 0;
    /**
     * Measured in place of an empty statement, so an empty node still reserves one line of text
     * height.
     */
    protected static final String  DEFAULT_HEIGHT_STRING_WHEN_EMPTY ="A";
    
    /**
     * Used by getDefaultWidth only when doAutoResize is set.
     */
    private static final double INITIAL_WIDTH =100;
    /**
     * Floor for the default width and for resizing from either side.
     */
    private static final double REISIZE_MIN_WIDTH = 60;
    /** 図形からのマージン */
    private static final double WIDTH_OFFSET =0;
    private static final double TOP_OFFSET =0;

    
    /** 図形の縁からのマージン */
    private static final double INSCRIBED_WIDTH_OFFSET = 5.0f;
    private static final double INSCRIBED_TOP_OFFSET =4;
    private static final double INSCRIBED_BOTTOM_OFFSET =4;
    private static final double SPACE_BETWEEN_NAME_AND_STATEMENT=8;

    /**
     * With auto-resize, the width is the largest of the text width, the initial width and the
     * minimum; without it, only the text width and the minimum count. Example: a label 30 wide
     * gives a base of 5+30+5=40, so the result is 100 with auto-resize and 60 without.
     */
    public double getDefaultWidth() {
        double width;
        if(doAutoResize) {
            width = Math.max(Math.max(getBaseWidth(),getInitialWidth()),getMinWidth());
        }else{
            width = Math.max(getBaseWidth(),getMinWidth());
        }
        return width;
    }

    /**
     * Measured content height, floored by the inherited getMinHeight.
     */
    public double getDefaultHeight() {
        double height = Math.max(getBaseHeight(),getMinHeight());
        return height;
    }

    /**
     * Only the name label sets the base width. The statement wraps to whatever width results and
     * never widens the node.
     */
    protected double getBaseWidth(){
        double width = 0;
        double labelWidth = UnitUtil.getStringWidth(getNameFont(), getLabel());
        width = getInscribedWidthOffset()+labelWidth+getInscribedWidthOffset();
        return width;
    }
 
    /**
     * Stacks label, top margin, gap, statement and bottom margin. Example: a 12-high label and a
     * 30-high statement give 12+4+8+30+4=58. The statement height depends on the current width
     * through its wrap width, so narrowing the node can raise this value.
     */
    protected double getBaseHeight(){
        double height = 0;
        height = getLabelHeight()+getInscribedTopOffset()
        +getSpaceBetweenNameAndStatement()
        +getStatementTextHeight()
        + getInscribedBottomOffset();
        return height;
    }

    public double getMinWidth() {
        return getResizeMinWidth();
    }

    protected double getResizeMinWidth() {
        return REISIZE_MIN_WIDTH;
    }

    protected double getInitialWidth() {
        return INITIAL_WIDTH;
    }

    /**
     * Resizing may not go below the minimum width or the label's padded width, so the name is not
     * clipped horizontally.
     */
    public double getMinResizeLeftWidth() {
        return Math.max(getResizeMinWidth(),getBaseWidth() );
    }

    public double getMinResizeRightWidth() {
        return getMinResizeLeftWidth();
    }

    public double getMinResizeUpHeight() {
        return super.getMinResizeUpHeight();
    }
    
    public double getMinResizeDownHeight() {
        return super.getMinResizeDownHeight();
    }

    public Rectangle2d getTextScrollRect() {
        return getBoundsRect();
    }

    /**
     * Width left inside the outer and inner margins on both sides; with the defaults, the node
     * width minus 10.
     */
    public double getNameTextWidth(){
        double width = getWidth()-getWidthOffset()*2-getInscribedWidthOffset()*2;
        return width;
    }
    public double getNameTextHeight(){
        return  getLabelHeight();
    }
    /**
     * Measures the statement wrapped at getStatementTextWrapWidth, so the result changes whenever
     * the node width changes.
     */
    public double getStatementTextHeight(){
        String str = getStatementString();
        if(str.isEmpty()){
            str=DEFAULT_HEIGHT_STRING_WHEN_EMPTY;
        }
        double height = UnitUtil.measureString(getFont(),str,getStatementTextWrapWidth(),DEFAULT_LINE_HEIGHT);
        return height;
    }
    /**
     * Same formula as getNameTextWidth, but a separate method, so a subclass may override one
     * without the other.
     */
    public double getStatementTextWrapWidth(){
        double width = getWidth()-getWidthOffset()*2-getInscribedWidthOffset()*2;
        return width;
    }

    /**
     * Only the statement tagged value is offered for font colour; the list is empty when the model
     * has none.
     */
    public List getFontColorSubItems() {
        List list = new ArrayList();
        UTaggedValue tgvalue = getStatement();
        if(tgvalue != null)
            list.add(tgvalue);
        return list;
    }
    
    
    
    /**
     * Nodes may be placed only inside a package presentation.
     */
    public boolean isLegalParent(IJomtPresentation jpr) {
        if (jpr instanceof IPackagePresentation) {
            return true;
        } else {
            return false;
        }
    }

    public String getStatementString(){
        return GsnModelEditor.getStatementString(this.model);
    }
    public UTaggedValue getStatement(){
        return GsnModelEditor.getStatement(this.model);
    }
    
    
    public double getNameOffsetX(){
        return getWidthOffset()+getInscribedWidthOffset();
    }
    public double getNameOffsetY(){
        return getTopOffset()+getInscribedTopOffset();
    }
    public double getStatementOffsetX(){
        return getNameOffsetX();
    }
    /**
     * The statement starts below the name by the inherited name height plus the fixed gap. With
     * the defaults that is 0+4+nameHeight+8.
     */
    public double getStatementOffsetY(){
        return getNameOffsetY()+getNameHeight()+getSpaceBetweenNameAndStatement();
    }
    
    public double getWidthOffset(){
        return WIDTH_OFFSET;
    }
    public double getTopOffset(){
        return TOP_OFFSET;
    }
    
    
    /**
     * Override points: getBaseWidth, getBaseHeight, the text widths and the offsets all read these
     * getters rather than the constants.
     */
    protected double getInscribedWidthOffset(){
        return INSCRIBED_WIDTH_OFFSET;
    }
    protected double getInscribedTopOffset(){
        return INSCRIBED_TOP_OFFSET;
    }
    protected double getInscribedBottomOffset(){
        return INSCRIBED_BOTTOM_OFFSET;
    }
    protected double getSpaceBetweenNameAndStatement(){
        return SPACE_BETWEEN_NAME_AND_STATEMENT;
    }
    



}
