package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ModelPeer;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;

import java.awt.Component;

/**
 * The Swing peer of a use case description editor.
 */
public class SwingUseCasePrintViewPeer extends ModelPeer {

    private final UseCasePrintView view;

    public SwingUseCasePrintViewPeer(UseCasePrintView view) {
        this.view = view;
    }

    /** Builds and lays out the form (before it is drawn off-screen for export). */
    public void prepareView() {
        view.initialize();
        Component c = view.getComponent().getComponent();
        c.setSize(c.getPreferredSize());
        c.doLayout();
    }
}
