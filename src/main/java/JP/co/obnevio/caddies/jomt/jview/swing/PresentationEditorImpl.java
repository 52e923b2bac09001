/*
 * Edits the text of a holder's element or presentation in a modal text-area dialog. The holder
 * must be set with setPresentationHolder before open is called. open reads the starting text
 * through currentText and blocks until the dialog closes. It calls store only when OK was pressed
 * and the text changed, and store writes the new text inside one transaction of the current
 * project's document.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationEditor;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Edits the text of a note (its comment body) or of a text presentation in a dialog over the
 * project tree. OK stores the text in one transaction of the project.
 */
public class PresentationEditorImpl implements PresentationEditor {

    private final Component parent;

    /**
     * While this is null, open returns at once and shows nothing.
     */
    private PresentationHolder holder;

    public PresentationEditorImpl(Component parent) {
        this.parent = parent;
    }

    public void setPresentationHolder(PresentationHolder holder) {
        this.holder = holder;
    }

    public PresentationHolder getPresentationHolder() {
        return holder;
    }

    /**
     * A UComment element takes precedence: its body is returned even if the presentation is also
     * an ITextPresentation. The method returns null when neither case applies.
     */
    private String currentText() {
        Object element = holder.getElement();
        IUPresentation presentation = holder.getPresentation();
        if (element instanceof UComment) {
            return ((UComment) element).getBody();
        }
        if (presentation instanceof ITextPresentation) {
            return ((ITextPresentation) presentation).getText();
        }
        return null;
    }

    @Override
    public void open() {
        if (holder == null) {
            return;
        }
        // The owner is null when there is no parent or the parent is not inside a window. The
        // dialog then has no owner.
        Window owner = parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
        // DEFAULT_MODALITY_TYPE makes the dialog modal, so setVisible(true) below blocks until one
        // of the buttons disposes it.
        final JDialog dialog = new JDialog(owner, "Text", JDialog.DEFAULT_MODALITY_TYPE);
        String text = currentText();
        // A null text is shown as an empty area. The original text, which may be null, is kept for
        // the comparison after the dialog closes.
        final JTextArea area = new JTextArea(text != null ? text : "", 10, 40);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // A one-element array lets the listener set a flag that open reads after the dialog
        // closes. Closing the window with its frame button leaves the flag false, which counts as
        // Cancel.
        final boolean[] ok = {false};
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok[0] = true;
                dialog.dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        dialog.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        // The new text is compared with the original. For example, if the original text was null
        // and the user presses OK on the empty area, "".equals(null) is false, so an empty string
        // is stored.
        if (ok[0] && !area.getText().equals(text)) {
            store(area.getText());
        }
    }

    /** Stores the text in the note or text presentation within one transaction. */
    private void store(String text) {
        // The holder is read again inside the transaction, with the same precedence as
        // currentText.
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            Object element = holder.getElement();
            IUPresentation presentation = holder.getPresentation();
            if (element instanceof UComment) {
                ((UComment) element).setBody(text);
            } else if (presentation instanceof ITextPresentation) {
                ((ITextPresentation) presentation).setText(text);
            }
            // The transaction is ended only after the setter has returned without an exception.
            doc.endTransaction();
        } catch (Exception e) {
            // Any exception thrown by the setters or by endTransaction aborts the open transaction
            // and is shown to the user.
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
}
