/*
 * JTextArea with a linear undo/redo history. A document listener appends edits to undoStack, and a
 * key listener moves them between the two lists; setTextUndoable can drop the newest entry after a
 * programmatic setText.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

/**
 * アンドゥ/リドゥ可能なTextArea
 */
public class UndoableTextArea extends JTextArea {

    List undoStack = new ArrayList();

    List redoStack = new ArrayList();

    /**
     * コンストラクタ
     */
    public UndoableTextArea() {
        super();

        this.getDocument().addUndoableEditListener(
                new TextAreaUndoListener(this));
        this.addKeyListener(new TextAreaUndoKeyListener(this));
    }

    /**
     * 文字列のセット（ヒストリーを純化することができる）
     * 
     * @param text
     *            文字列
     * @param undoable
     *            undoableの場合はtrue
     */
    public void setTextUndoable(String text, boolean undoable) {
        super.setText(text);
        // With undoable false the newest undo entry is removed, so Z will not revert this text;
        // redoStack is not touched here.
        if (!undoable) {
            if (!undoStack.isEmpty()) {
                undoStack.remove(undoStack.size() - 1);
            }
        }
    }
}
