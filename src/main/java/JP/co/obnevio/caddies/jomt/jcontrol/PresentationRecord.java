package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * One row of the presentation information export: a presentation's ID, its model's ID, its
 * bounds in the exported image and its depth and label. The getters name the CSV columns.
 */
public class PresentationRecord {

    final ExportPresentationInfoCommand command;

    public String id;

    public String modelId;

    public double x;

    public double y;

    public int depth;

    public double width;

    public double height;

    public String label;

    public PresentationRecord(ExportPresentationInfoCommand command) {
        this.command = command;
    }

    public String getPresentationId() {
        return id;
    }

    public String getModelId() {
        return modelId;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getDepth() {
        return depth;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }
}
