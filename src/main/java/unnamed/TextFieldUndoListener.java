/*
 * Adds each document edit of an UndoableTextField to the end of its undoStack and clears
 * redoStack, so a new edit discards any redo history.
 */
package unnamed;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class TextFieldUndoListener implements UndoableEditListener {

    final UndoableTextField owner;

    TextFieldUndoListener(UndoableTextField owner) {
        this.owner= owner;
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        owner.undoStack.add(e.getEdit());
        owner.redoStack.clear();
    }

}
