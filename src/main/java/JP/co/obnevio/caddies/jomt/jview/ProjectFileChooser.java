package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The chooser of project files (open or save). A save adds the project extension when the name
 * has none; the directories of mind map, activity and business flow exports are those last used
 * for each kind (kept by the main window).
 */
public class ProjectFileChooser implements ExportFileSelector {

    /** The name offered for a new project. */
    private static final String DEFAULT_FILE_NAME = "no_title" + Project.FILE_EXTENTION_ASTA;

    private final JFileChooser chooser;

    private final boolean open;

    private UDiagram diagram;

    /** A chooser starting at the directory (or the file) of the path. */
    public ProjectFileChooser(String path, boolean open) {
        this.open = open;
        chooser = FileChooserFactory.create(path != null && path.length() > 0 ? path
                : AppContext.getCurrentDirectory());
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.addChoosableFileFilter(FileFilterSpec.projectFilter);
        chooser.setFileFilter(FileFilterSpec.projectFilter);
        if (path != null && path.length() > 0 && !new File(path).isDirectory()) {
            chooser.setSelectedFile(new File(path));
        }
    }

    /** The file name offered for a project without one. */
    public static String getDefaultFileName() {
        return DEFAULT_FILE_NAME;
    }

    public JFileChooser getFileChooser() {
        return chooser;
    }

    @Override
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public File selectFile() {
        return select(null);
    }

    @Override
    public File selectMindMapFile() {
        MainFrame frame = MainFrame.getInstance();
        return select(frame != null ? frame.getMmTemplateDir() : null);
    }

    @Override
    public File selectActivityDiagramFile() {
        MainFrame frame = MainFrame.getInstance();
        return select(frame != null ? frame.getActivityTemplateDir() : null);
    }

    @Override
    public File selectBusinessDiagramFile() {
        MainFrame frame = MainFrame.getInstance();
        return select(frame != null ? frame.getFlowchartTemplateDir() : null);
    }

    /** Shows the chooser (in the directory, when given); null when cancelled. */
    private File select(String directory) {
        if (directory != null && directory.length() > 0) {
            chooser.setCurrentDirectory(new File(directory));
        }
        if (!open && chooser.getSelectedFile() == null) {
            String name = diagram != null && diagram.getNameString() != null
                    ? diagram.getNameString() + Project.FILE_EXTENTION_ASTA : DEFAULT_FILE_NAME;
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
        }
        MainFrame frame = MainFrame.getInstance();
        Component parent = frame != null ? frame.getJFrame() : null;
        int answer = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (!open && !Project.isSupportedExtension(file)) {
            file = new File(file.getPath() + Project.FILE_EXTENTION_ASTA);
        }
        if (file.getParent() != null) {
            AppContext.setCurrentDirectory(file.getParent());
        }
        return file;
    }
}
