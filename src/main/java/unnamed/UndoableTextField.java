/*
 * JTextField with an undo and a redo list fed by a document listener and walked by a key listener;
 * setTextUndoable sets text and can drop the newest undo entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class UndoableTextField extends JTextField {

    List undoStack = new ArrayList();

    List redoStack = new ArrayList();

    public UndoableTextField() {
        super();
        this.getDocument().addUndoableEditListener(
                new TextFieldUndoListener(this));
        this.addKeyListener(new TextFieldUndoKeyListener(this));
    }

    public void setTextUndoable(String value, boolean undoable) {
        super.setText(value);
        if (undoStack == null) {
            return;
        }
        // Only one entry, the last one in the list, is removed; redoStack is left as it is.
        if (!undoable) {
            if (!undoStack.isEmpty()) {
                undoStack.remove(undoStack.size() - 1);
            }
        }
    }
}
