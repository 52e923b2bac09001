package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.CustomIconDialog;
import JP.co.obnevio.caddies.jomt.jview.ExportFileSelector;
import JP.co.obnevio.caddies.jomt.jview.ExternalSession;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.NamedComponent;
import unnamed.ProgressContext;

/**
 * Creates the Swing widgets and dialogs of the program (the Swing side of the widget factory).
 */
public class SwingJomtWidgetFactory extends JomtWidgetFactory {

    private static SwingJomtWidgetFactory instance;

    protected SwingJomtWidgetFactory() {
    }

    public static synchronized SwingJomtWidgetFactory getInstance() {
        if (instance == null) {
            instance = new SwingJomtWidgetFactory();
        }
        return instance;
    }

    /** Shows the main window at its saved place and size. */
    public static void placeMainWindow(JFrame frame) {
        new WindowPlacer().restoreWindowBounds(frame);
    }

    /** The frame owning the component (or the component itself). */
    static Frame frameOf(Object component) {
        Component c = null;
        if (component instanceof ProgressContext) {
            c = ((ProgressContext) component).getComponent();
        } else if (component instanceof Component) {
            c = (Component) component;
        }
        if (c instanceof Frame) {
            return (Frame) c;
        }
        Window window = c != null ? SwingUtilities.getWindowAncestor(c) : null;
        return window instanceof Frame ? (Frame) window : null;
    }

    /** The editing context of the property view for a project. */
    public ExternalSession createSession(Project project) {
        return new ExternalSession(project);
    }

    public StereotypeColorDialog createStereotypeColorDialog(ProgressContext parent) {
        return new StereotypeColorDialog(frameOf(parent));
    }

    public CustomIconDialog createCustomIconDialog(NamedComponent parent, List stereotypes,
            String iconId) {
        return new CustomIconDialog(frameOf(parent), stereotypes, iconId);
    }

    public StereotypeDefinitionDialog createStereotypeDefinitionDialog(ProgressContext parent,
            StereotypeDefinition definition) {
        return new StereotypeDefinitionDialog(frameOf(parent), definition);
    }

    /** A chooser for the file of a model to export or import. */
    public ExportFileSelector createFileSelector(String directory, boolean open) {
        return new ProjectFileChooser(directory, open);
    }

    /** The chooser used by "save as". */
    public ProjectFileChooser getSaveChooser(String path) {
        return new ProjectFileChooser(path, false);
    }
}
