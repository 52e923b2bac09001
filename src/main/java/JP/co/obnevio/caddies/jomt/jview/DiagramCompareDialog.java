/*
 * Shows two diagrams side by side in a dialog, each in its own diagram editor view. The
 * constructor builds one panel per side with side(), puts both into a horizontal split pane and
 * sizes and places the dialog. Each side gets a fresh DiagramView that it keeps in views, so
 * closing the window can reach it. When the window is closed, release() removes every view built.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import unnamed.CoordinateConverter;

/**
 * Shows two diagrams side by side for comparison (left: the diagram of the chosen node).
 */
public class DiagramCompareDialog extends EscapeCloseDialog {

    /**
     * Index 0 is the left side and 1 the right; a slot stays null when its side has no diagram.
     */
    private final DiagramView[] views = new DiagramView[2];

    public DiagramCompareDialog(JFrame owner, UDiagram[] diagrams, JomtTreeNode leftNode,
            DiagramSelection selection, boolean shadowOn) {
        super(owner, true);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side(diagrams, 0),
                side(diagrams, 1));
        // Extra width on resize is shared evenly, so both diagrams keep the same share of the
        // dialog.
        split.setResizeWeight(0.5);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(split, BorderLayout.CENTER);
        // windowClosed is delivered once the dialog is disposed, which the close button does under
        // DISPOSE_ON_CLOSE below.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                release();
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(MessageDialogs.getString("app", "ui.diagram_compare_dialog.title"));
        setSize(900, 600);
        setLocationRelativeTo(owner);
    }

    private Component side(UDiagram[] diagrams, int index) {
        JPanel panel = new JPanel(new BorderLayout());
        // A null array, a too-short array or a null entry gives an empty panel; with a one-element
        // array the right side is blank.
        UDiagram diagram = diagrams != null && diagrams.length > index ? diagrams[index] : null;
        if (diagram == null) {
            return panel;
        }
        panel.add(new JLabel(diagram.getNameString()), BorderLayout.NORTH);
        MainFrame frame = MainFrame.getInstance();
        // A new converter gives this view its own zoom and scroll; the view context is null when
        // there is no main frame.
        DiagramView view = new DiagramView(new DiagramViewInfo(diagram, new CoordinateConverter()),
                frame != null ? frame.createViewContext() : null);
        // Builds the canvas and view element, and registers a store listener when a project is
        // open, which remove() takes out again.
        view.initialize();
        // Kept even when the view has no component, so release() still removes it.
        views[index] = view;
        if (view.getComponent() != null) {
            panel.add(view.getComponent().getComponent(), BorderLayout.CENTER);
        }
        return panel;
    }

    private void release() {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                // Nulling the slot makes a second release() do nothing.
                views[i].remove();
                views[i] = null;
            }
        }
    }
}
