/*
 * JTextArea whose constructors attach one static FocusHandler, built with the model-update command
 * name from ValidationCommands, so every instance shares the same handler object.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import javax.swing.JTextArea;

public class FocusTextArea extends JTextArea {

    // フォーカス制御ハンドラ
    protected static FocusHandler focusHandler = new FocusHandler(
            ValidationCommands.getModelUpdateCommandName());

    public FocusTextArea() {
        super();
        addListeners();
    }

    /**
     * @param rows
     *            int
     * @param columns
     *            int
     */
    public FocusTextArea(int rows, int columns) {
        super(rows, columns);
        addListeners();
    } // FocusTextArea

    /**
     * Called from both constructors; an override therefore runs during construction, before any
     * subclass fields are initialized.
     */
    protected void addListeners() {
        addFocusListener(focusHandler);
    }

    /**
     * フォーカスハンドラを取得します。
     */
    public static FocusHandler getFocusHandler() {
        return focusHandler;
    } // getFocusHandler

} // FocusTextArea
