package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The Swing file chooser dialog of the application: a JFileChooser shown modally over the main
 * window, created for opening ("Open Dialog") or for saving ("Save Dialog").
 */
public class FileChooserDialog implements FileChooser, JP.co.obnevio.caddies.jomt.jview.swing.AbstractFileDialog,
        JP.co.obnevio.caddies.jomt.jview.swing.FileDialogPanel {

    public static final String OPEN = "Open Dialog";
    public static final String SAVE = "Save Dialog";

    private final JFileChooser chooser;
    private final String type;
    private Component owner;
    private String title;
    private Point location;
    private Dimension size;
    private boolean approved = false;

    /** A chooser starting in the given directory, for the given dialog type. */
    public FileChooserDialog(String directory, String type) {
        this.chooser = new JFileChooser(directory);
        this.type = type == null ? OPEN : type;
    }

    /** A chooser over the owner frame; with multiSelection several files can be chosen. */
    public FileChooserDialog(Frame owner, String directory, boolean multiSelection) {
        this(directory, OPEN);
        this.owner = owner;
        chooser.setMultiSelectionEnabled(multiSelection);
    }

    public void setOwner(Component owner) {
        this.owner = owner;
    }

    // ---------------------------------------------------------------- filters

    /** Offers the project files, which hold the diagrams of the given kind. */
    @Override
    public void setFileType(String fileType) {
        setFilter(new String[] {JP.co.obnevio.caddies.jomt.jmodel.Project.FILE_EXTENTION_ASTA,
                JP.co.obnevio.caddies.jomt.jmodel.Project.FILE_EXTENTION}, fileType);
    }

    @Override
    public void addFilter(String extension, String description) {
        addFilter(new String[] {extension}, description);
    }

    @Override
    public void addFilter(String[] extensions, String description) {
        String[] clean = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            String e = extensions[i];
            clean[i] = e.startsWith(".") ? e.substring(1) : e.startsWith("*.") ? e.substring(2) : e;
        }
        addFilter(new FileNameExtensionFilter(description, clean));
    }

    @Override
    public void addFilter(FileFilter filter) {
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
    }

    @Override
    public void setFilter(String[] extensions, String description) {
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(false);
        addFilter(extensions, description);
    }

    // ---------------------------------------------------------------- selection

    @Override
    public void setSelectedFile(File file) {
        chooser.setSelectedFile(file);
    }

    @Override
    public File getSelectedFile() {
        return approved ? chooser.getSelectedFile() : null;
    }

    @Override
    public List getSelectedFiles() {
        if (!approved) {
            return new ArrayList();
        }
        File[] files = chooser.getSelectedFiles();
        if (files == null || files.length == 0) {
            File f = chooser.getSelectedFile();
            return f == null ? new ArrayList() : new ArrayList(Arrays.asList(new File[] {f}));
        }
        return new ArrayList(Arrays.asList(files));
    }

    /** JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
    public void setSelectionMode(int mode) {
        chooser.setFileSelectionMode(mode);
    }

    public int getDirectoriesOnlyMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }

    public void setToolTip(String text) {
        chooser.setToolTipText(text);
    }

    // ---------------------------------------------------------------- dialog

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    /** Centres the dialog over the component, which also becomes its owner. */
    public void setLocationRelativeTo(Component component) {
        this.owner = component;
        this.location = null;
    }

    public void setSize(int width, int height) {
        this.size = new Dimension(width, height);
    }

    /** Showing the chooser opens it modally, as an open or save dialog by its type; hiding does nothing. */
    public void setVisible(boolean visible) {
        if (visible) {
            showDialog();
        }
    }

    @Override
    public boolean showDialog() {
        return SAVE.equals(type) ? showSaveDialog() : showOpenDialog();
    }

    @Override
    public boolean showOpenDialog() {
        prepare();
        approved = chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION;
        return approved;
    }

    @Override
    public boolean showSaveDialog() {
        prepare();
        approved = chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION;
        return approved;
    }

    private void prepare() {
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        if (size != null) {
            chooser.setPreferredSize(size);
        }
        if (location != null && owner == null) {
            chooser.setLocation(location);
        }
    }

    @Override
    public boolean isApproved() {
        return approved;
    }

    /** The Swing chooser. */
    public JFileChooser getChooser() {
        return chooser;
    }

    /** The Swing chooser (ExportXMIForPackageCommand shows it itself). */
    @Override
    public Object getFileChooser() {
        return chooser;
    }
}
