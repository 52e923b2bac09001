/*
 * Plain JPanel that keeps the ActiveView passed to its constructor and returns it from getModel.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import javax.swing.JPanel;

public class ModelPanel extends JPanel {

    private ActiveView model;

    public ModelPanel(ActiveView model) {
        this.model = model;
    }

    public ActiveView getModel() {
        return model;
    }
}
