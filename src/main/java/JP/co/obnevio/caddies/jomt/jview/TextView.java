/*
 * Opens a window that lists the active view's selection, one "type: display text" line per
 * selected model. The view registers itself with the MainFrame, so each refresh callback rebuilds
 * the text. When the frame is closed, the window listener unregisters the view and clears the main
 * frame's text view. refreshProjectView reuses the diagram refresh, and resetDiagramView blanks
 * the text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

/**
 * A window that shows the elements selected in the active editor as text; it follows the
 * editor changes until it is closed.
 */
public class TextView implements ViewManagerListener {

    private final JFrame frame = new JFrame();

    private final JTextArea text = new JTextArea();

    public TextView() {
        text.setEditable(false);
        frame.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        frame.setSize(400, 300);
        frame.setTitle(MessageDialogs.getString("app", "ui.text_view.title"));
        // Disposing on close is what fires windowClosed, which unregisters the listener.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Without a main frame nothing is registered, and the window never updates after its first
        // fill.
        final MainFrame main = MainFrame.getInstance();
        if (main != null) {
            main.addListener(this);
        }
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (main != null) {
                    main.removeListener(TextView.this);
                    main.setTextView(null);
                }
            }
        });
        // Fills the text before the frame is shown.
        refreshDiagramView();
        if (MessagePane.canShow()) {
            frame.setVisible(true);
        }
    }

    /** Shows the elements selected in the active editor. */
    @Override
    public void refreshDiagramView() {
        MainFrame main = MainFrame.getInstance();
        ActiveView view = main != null ? main.getActiveView() : null;
        StringBuffer buffer = new StringBuffer();
        Object[] selected = view != null ? view.getSelectedModels() : null;
        // The null check in the loop condition covers a missing view or selection, which leaves
        // the text empty.
        for (int i = 0; selected != null && i < selected.length; i++) {
            // the editors give the holders of the selected presentations
            Object element = selected[i] instanceof PresentationHolder
                    ? ((PresentationHolder) selected[i]).getElement() : selected[i];
            // The type comes from the unwrapped element, while the display text below is taken
            // from the original selected object.
            buffer.append(ObjectTypeNameFactory.getTypeOfElement(element, false));
            buffer.append(": ");
            buffer.append(ElementPresenter.getDisplayText(selected[i], true));
            buffer.append('\n');
        }
        text.setText(buffer.toString());
    }

    @Override
    public void refreshProjectView() {
        refreshDiagramView();
    }

    @Override
    public void resetDiagramView() {
        text.setText("");
    }
}
