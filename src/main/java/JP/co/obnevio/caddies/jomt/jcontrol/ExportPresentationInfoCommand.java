/*
 * Writes one UTF-8 CSV file per diagram, in DiagramOrderComparator order, with one row of
 * position, size, depth and label per visible label presentation. execute sorts all diagrams and
 * calls writeDiagramCsv for each. getOutputPath builds outputDirectory plus a folder chain from
 * the diagram's parent and its namespaces. makeUniqueName fills usedFileNames so two diagrams of
 * one instance get different paths. buildRecords scales coordinates of large diagrams and shifts
 * them by offsets from the scaled bounds.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.supercsv.cellprocessor.ConvertNullTo;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

import unnamed.AbstractCommand;

public class ExportPresentationInfoCommand extends AbstractCommand {

    /**
     * CsvBeanWriter reads each name through a matching getter on PresentationRecord; the order is
     * the column order, and no header row is written.
     */
    private final String[] columnNames = new String[] {
            "presentationId",
            "modelId",
            "x",
            "y",
            "depth",
            "width",
            "height",
            "label"
    };

    /**
     * Matched to columnNames by position; null leaves a value unprocessed, and a null modelId,
     * from a presentation without a model, is written as an empty string.
     */
    private final CellProcessor[] cellProcessors = new CellProcessor[] {
            null,
            new ConvertNullTo(""),
            null,
            null,
            null,
            null,
            null,
            null
    };

    /**
     * Root of all output paths; setOutputDirectory must be called before execute to change it.
     */
    private String outputDirectory = AppContext.application.getDefaultDirectory();

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    @Override
    public void execute() {
        AppContext.application.startWaitCursor();

        List list = ModelAccess.getAllDiagrams();

        Collections.sort(list, diagramOrder);

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            UDiagram diagram = (UDiagram) iter.next();
            writeDiagramCsv(diagram);
        }

        AppContext.application.endWaitCursor();
    }

    private void writeDiagramCsv(UDiagram diagram) {
        // A null result, from a null path or a parent path that is a regular file, skips this
        // diagram silently.
        File exportFile = prepareOutputFile(getOutputPath(diagram));

        if (exportFile == null)
            return;

        ICsvBeanWriter csvWriter = null;
        try {
            List records = buildRecords(diagram);

            OutputStreamWriter writer
                    = new OutputStreamWriter(new FileOutputStream(exportFile), "utf-8");
            csvWriter
                    = new CsvBeanWriter(writer, CsvPreference.STANDARD_PREFERENCE);

            for (Iterator iter = records.iterator(); iter.hasNext();) {
                PresentationRecord presentationRecord = (PresentationRecord) iter
                        .next();
                csvWriter.write(presentationRecord, columnNames, cellProcessors);
            }
            csvWriter.close();
        } catch (IOException e) {
            MessageDialogs.showError("app",
                    "tell_save_fail.message");
        } finally {
            if (csvWriter != null) {
                try {
                    csvWriter.close();
                } catch (IOException e) {
                    // already reported or nothing left to release
                }
            }
        }
    }

    public List buildRecords(UDiagram diagram) {


        List recs = new ArrayList();

        PresentationRecord p = null;
        // The bounds cover every presentation, hidden ones included, and the rate and offsets come
        // from them.
        Rectangle2D includeBounds = DiagramImageUtil.toImageBounds(DiagramImageUtil.getBounds((UPresentation[]) diagram
                .getPresentations().toArray(new UPresentation[] {})));

        // rate is -1 when no scaling applies; scaleRectangle follows the same rule, so the offsets
        // share the records' scaled space.
        double rate = getScale(includeBounds);
        Rectangle2D temp = scaleRectangle(includeBounds);
        double offsetX = DiagramImageUtil.getX(temp);
        double offsetY = DiagramImageUtil.getY(temp);
        for (Iterator iter = diagram.getPresentations().iterator(); iter
                .hasNext();) {
            IUPresentation presentation = (IUPresentation) iter.next();
            if (isHiddenPresentation(presentation))
                continue;
            // The cast holds because isHiddenPresentation skips anything that is not an
            // ILabelPresentation.
            ILabelPresentation lp = ((ILabelPresentation) presentation);
            p = toRecord(rate, offsetX, offsetY, lp);
            recs.add(p);
        }
        return recs;
    }

    private PresentationRecord toRecord(double rate, double offsetX,
            double offsetY, ILabelPresentation lp) {
        double x = lp.getLocation().x;
        double y = lp.getLocation().y;
        double w = lp.getWidth();
        double h = lp.getHeight();

        // With a rate of 0.5, a presentation at (100, 40) sized 200 x 60 becomes (50, 20) sized
        // 100 x 30 before the offsets are subtracted.
        if (rate > 0.0) {
            x = x * rate;
            y = y * rate;
            w = w * rate;
            h = h * rate;
        }

        PresentationRecord pr = new PresentationRecord(this);
        pr.id = lp.getId();
        if (lp.getModel() != null) {
            pr.modelId = lp.getModel().getId();
        }
        pr.x = x - offsetX;
        pr.y = y - offsetY;
        pr.depth = lp.getDepth();
        pr.width = w;
        pr.height = h;
        pr.label = lp.getLabel();

        return pr;
    }

    /**
     * Returns -1 when the larger side plus a 20 unit margin fits in 1500, else the factor that
     * brings it to 1500: a side of 1480 gives -1, a side of 2980 gives 1500 / 3000 = 0.5.
     */
    private double getScale(Rectangle2D includeBounds) {
        double rate = -1.0d;
        double current = 0.0;

        current = Math.max(includeBounds.getWidth(), includeBounds.getHeight());

        if (current + 20 <= 1500.0) {
            return rate;
        }

        rate = 1500.0 / (current + 20);

        return rate;
    }

    protected Rectangle2D scaleRectangle(Rectangle2D bounds) {
        double scale = getScale(bounds);
        if (scale > 0.0d) {
            return new Rectangle2D.Double(bounds.getX() * scale, bounds.getY()
                    * scale, bounds.getWidth() * scale, bounds.getHeight()
                    * scale);
        }
        return bounds;
    }

    /**
     * Hides non-label presentations, frames, IMessageCLPresentation and swimlanes; a mind map
     * topic is hidden when any ancestor is folded, while a folded topic itself stays listed.
     */
    private boolean isHiddenPresentation(IUPresentation presentation) {
        if (!(presentation instanceof ILabelPresentation))
            return true;
        if ((presentation instanceof IFramePresentation)
                || (presentation instanceof IMessageCLPresentation)
                || (presentation instanceof ISwimlanePresentation))
            return true;
        if (presentation instanceof IMMTopicPresentation) {
            IMMTopicPresentation m = (IMMTopicPresentation) presentation;
            IMMTopicPresentation p = null;
            for (p = m.getParent(); p != null; p = p.getParent()) {
                if (p.isFolded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates missing parent directories; returns null for a null path or a parent path that is a
     * regular file.
     */
    private File prepareOutputFile(String path) {
        if (path == null)
            return null;
        File exportFile = new File(path);
        File dir = exportFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.exists() && dir.isFile())
            return null;
        return exportFile;
    }

    /**
     * Newlines in the diagram's file name become underscores, and uniqueness is checked on the
     * path without the ".csv" extension.
     */
    private String getOutputPath(UDiagram diagram) {
        String ext;
        String name;

        String filename = replaceNewlines(diagram.getFileNameString());
        name = outputDirectory + File.separator + getFolderPath(diagram) + filename;
        name = makeUniqueName(name, diagram);
        ext = ".csv";
        return name + ext;
    }

    /**
     * With useDiagramFolders false the project model adds no folder level; with useParentFolders
     * false a diagram is filed under its nearest enclosing package.
     */
    private boolean useDiagramFolders = true;
    private boolean useParentFolders = true;

    /**
     * Returns the folders of all enclosing namespaces from the root down, excluding element
     * itself; an element in B, in A, in root model P yields "P/A/B/".
     */
    private String getNamespacePath(UModelElement element) {
        if (element.getNamespace() == null)
            return "";
        if (!useDiagramFolders
                && element.getNamespace() == ModelAccess.getProjectModel())
            return "";

        return getNamespacePath(element.getNamespace())
                + JomtUtilities.getLegalDirectoryName(element.getNamespace().getNameString())
                + File.separator;
    }

    /**
     * Adds the parent's own folder after its namespace path, so a diagram owned by class C in
     * package A under root P goes to "P/A/C/".
     */
    private String getFolderPath(UDiagram diagram) {
        UModelElement parent = getDiagramParent((SimpleDiagram) SimpleUmlUtil
                .getSimpleUml(diagram));
        if (!useDiagramFolders && parent == ModelAccess.getProjectModel())
            return "";

        return getNamespacePath(parent)
                + JomtUtilities.getLegalDirectoryName(parent.getNameString())
                + File.separator;
    }

    /**
     * A package marked as the default schema is replaced by its namespace, so it gets no folder
     * level of its own.
     */
    private UModelElement getDiagramParent(SimpleDiagram simpleDiagram) {
        UModelElement parent = simpleDiagram.getParent();
        if (!useParentFolders) {
            while (!(parent instanceof UPackage)) {
                parent = parent.getNamespace();
            }
        }
        if (parent instanceof UPackage) {
            SimplePackage pkg = (SimplePackage) SimpleUmlUtil
                    .getSimpleUml(parent);
            if (pkg.isDefaultSchema()) {
                parent = parent.getNamespace();
            }
        }
        return parent;
    }

    /**
     * Maps each path already given out, without extension, to its diagram; entries are never
     * removed, so names stay reserved across execute calls.
     */
    private Map usedFileNames = new HashMap();

    /**
     * A diagram seen before gets its old path back. On a clash "_0" is appended, and counter stays
     * 0, so if "dir/Main" and "dir/Main_0" are taken a third diagram gets "dir/Main_0_0".
     */
    private String makeUniqueName(String filename, UDiagram diagram) {
        UDiagram fdiagram;
        int counter = 0;
        String newFileName = filename;
        fdiagram = (UDiagram) (usedFileNames.get(newFileName));
        while (fdiagram != null && fdiagram != diagram) {
            newFileName = newFileName + "_" + String.valueOf(counter);
            fdiagram = (UDiagram) (usedFileNames.get(newFileName));
        }
        usedFileNames.put(newFileName, diagram);
        return newFileName;
    }

    /**
     * Only line feeds are replaced: "a\nb" becomes "a_b", and a carriage return is kept.
     */
    private String replaceNewlines(String str) {
        return str.replaceAll("\n", "_");
    }

    /**
     * Shared by all instances; execute sorts the diagram list with it in place.
     */
    private static final Comparator diagramOrder = new DiagramOrderComparator();


}
