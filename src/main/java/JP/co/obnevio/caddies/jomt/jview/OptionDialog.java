/*
 * Moves a frame's content pane into a modal dialog and gives the frame an empty panel in its
 * place. It adds the shared OK/Cancel buttons and records which button closed the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Shows the contents of a frame as a modal dialog with OK and Cancel; the result is 1 for OK.
 */
public class OptionDialog extends JDialog implements ActionListener {

    /**
     * Stays 0 until OK is pressed.
     */
    private int result = 0;

    protected OptionDialog(JFrame frame) {
        super(frame, frame.getTitle(), true);
        Container content = frame.getContentPane();
        // A component has only one parent, so the frame gets a fresh panel while its old content
        // moves into the dialog.
        frame.setContentPane(new javax.swing.JPanel());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(frame);
    }

    public static JDialog create(JFrame frame) {
        return new OptionDialog(frame);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any command other than "OK" gives 0. Hiding the dialog ends the modal wait of
        // setVisible(true).
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }
}
