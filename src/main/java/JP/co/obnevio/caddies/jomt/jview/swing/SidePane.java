package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A side pane of the project view holding one content panel (such as the search results).
 */
public class SidePane extends JPanel {

    private final Component content;

    public SidePane(Component content) {
        super(new BorderLayout());
        this.content = content;
        add(content, BorderLayout.CENTER);
    }

    public Component getContent() {
        return content;
    }
}
