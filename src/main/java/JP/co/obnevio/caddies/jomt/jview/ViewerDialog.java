/*
 * Moves a frame's content pane into a modal dialog titled like the frame. A label above that
 * content is filled by showModel with the kind and display name of a holder's element.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Shows the contents of a frame in a modal dialog together with the element it is about.
 */
public class ViewerDialog extends JDialog {

    /**
     * Starts as a single space so the label keeps a text line's height when pack() sizes the
     * dialog before any element is shown.
     */
    private final JLabel info = new JLabel(" ");

    protected ViewerDialog(JFrame frame) {
        super(frame, frame.getTitle(), true);
        // A Swing component has only one parent. The content is detached and the frame gets an
        // empty panel, so from here on the frame shows nothing and the dialog owns the content.
        Container content = frame.getContentPane();
        frame.setContentPane(new javax.swing.JPanel());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(info, BorderLayout.NORTH);
        getContentPane().add(content, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(frame);
    }

    public static ViewerDialog create(JFrame frame) {
        return new ViewerDialog(frame);
    }

    /** Shows the kind and name of the holder's element. */
    public void showModel(PresentationHolder holder) {
        UElement element = holder != null ? holder.getElement() : null;
        if (element instanceof UModelElement) {
            info.setText(ObjectTypeNameFactory.getTypeOfElement(element, false) + ": "
                    + ElementPresenter.getDisplayName((UModelElement) element, true));
        } else {
            // A null holder, or an element that is not a UModelElement, resets the label to a
            // space.
            info.setText(" ");
        }
    }
}
