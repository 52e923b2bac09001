package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.awt.Point;

/**
 * An item to show on a diagram made through the API: the model element, where to put it (null:
 * laid out by the program), the ratio of its size, its colour and which partitions to show.
 */
public class DiagramItemInfo {

    private UModelElement model;

    private Point location;

    private double ratioX = 1.0;

    private double ratioY = 1.0;

    private Color color;

    private boolean attributePartitionVisible = true;

    private boolean operationPartitionVisible = true;

    /**
     * @param model the model element to show
     * @param location where to put it, or null
     */
    public DiagramItemInfo(UModelElement model, Point location) {
        this.model = model;
        this.location = location;
    }

    public UModelElement getModel() {
        return model;
    }

    public Point getLocation() {
        return location;
    }

    public double getRatioX() {
        return ratioX;
    }

    public double getRatioY() {
        return ratioY;
    }

    /**
     * @param ratioX the ratio of the width to the default width
     * @param ratioY the ratio of the height to the default height
     */
    public void setRatio(double ratioX, double ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * @return the fill colour, or null for the default colour
     */
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isAttributePartitionVisible() {
        return attributePartitionVisible;
    }

    public void setAttributePartitionVisible(boolean visible) {
        this.attributePartitionVisible = visible;
    }

    public boolean isOperationPartitionVisible() {
        return operationPartitionVisible;
    }

    public void setOperationPartitionVisible(boolean visible) {
        this.operationPartitionVisible = visible;
    }
}
