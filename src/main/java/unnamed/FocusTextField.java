/*
 * JTextField whose constructors attach a static FocusHandler and a static ActionHandler, both
 * built with the model-update command name from ValidationCommands. Every field shares these two
 * handler objects, and the static getters return them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

import javax.swing.JTextField;

public class FocusTextField extends JTextField {

    // アクションハンドラ
    private static ActionHandler actionHandler = new ActionHandler(
            ValidationCommands.getModelUpdateCommandName());

    // フォーカス制御ハンドラ
    protected static FocusHandler focusHandler = new FocusHandler(
            ValidationCommands.getModelUpdateCommandName());
    
    public FocusTextField() {
        super();
        addListeners();
    }

    /**
     * @param columns
     *            int
     */
    public FocusTextField(int columns) {
        super(columns);
        addListeners();
    }
    
    /**
     * Both handlers are class-wide, so every field registers the same two objects. An override
     * runs during construction, before subclass fields are set.
     */
    protected void addListeners() {
        addFocusListener(focusHandler);
        addActionListener(actionHandler);
    }

    /**
     * アクションハンドラを取得します。
     */
    public static ActionHandler getActionHandler() {
        return actionHandler;
    } // getActionHandler


    /**
     * フォーカスハンドラを取得します。
     */
    public static FocusHandler getFocusHandler() {
        return focusHandler;
    } // getFocusHandler


} // FocusTextField
