/*
 * Key listener that gives an UndoableTextArea undo on Z and redo on Y, for events that
 * KeyEventUtil.accepts lets through. It works by moving edits between the owner's package-private
 * undoStack and redoStack lists, which it reads and changes directly.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.KeyEventUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.undo.UndoableEdit;

final class TextAreaUndoKeyListener extends KeyAdapter {
    
    final UndoableTextArea owner;
    
    TextAreaUndoKeyListener(UndoableTextArea uta) {
        owner= uta;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        if (KeyEventUtil.accepts(e)) {
            // The newest edit sits at the end of undoStack. Undo moves it to the end of redoStack,
            // and the key is consumed only when an edit was actually undone.
            if (e.getKeyCode() == KeyEvent.VK_Z && !owner.undoStack.isEmpty()) {
                UndoableEdit edit = (UndoableEdit) owner.undoStack
                        .get(owner.undoStack.size() - 1);
                if (edit != null) {
                    edit.undo();
                    owner.undoStack.remove(edit);
                    owner.redoStack.add(edit);
                    e.consume();
                }
            } else if (e.getKeyCode() == KeyEvent.VK_Y
                    && !owner.redoStack.isEmpty()) {
                // Redo mirrors undo: the last redo entry is redone and pushed back onto undoStack,
                // so Z can undo it again.
                UndoableEdit edit = (UndoableEdit) owner.redoStack
                        .get(owner.redoStack.size() - 1);
                if (edit != null) {
                    edit.redo();
                    owner.redoStack.remove(edit);
                    owner.undoStack.add(edit);
                    e.consume();
                }
            }
        }
    }   
}
