/*
 * Shows message and question dialogs whose parent is the application's main window. Except for the
 * one-argument showAlert, each method builds its text through MessageDialogs.formatMessage from
 * summary and detail, plus params when given. Where a name is used, it is appended afterwards. The
 * text then goes to MessagePane for notices or to ConfirmPane for questions, and
 * getParentComponent looks up the parent on every call. Most notice methods return at once while
 * MessageDialogs.isSuppressed() is true, and the question methods return ConfirmPane's int
 * unchanged.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConfirmPane;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.MessagePane;
import JP.co.obnevio.caddies.jomt.jview.MessageService;
import JP.co.obnevio.caddies.jomt.jview.ViewFacade;

import java.awt.Component;

import javax.swing.JOptionPane;

import unnamed.FrameProvider;
import unnamed.UIView;

/**
 * メッセージダイアログを提供するサービスです。
 */
public class MessageDialogService implements MessageService {

    /**
     * アラートダイアログを表示します。
     * @param summary 表示する文字列
     */
    @Override
    public void showAlert(final String summary) {
        // Shows the summary as is, without formatMessage and without the suppression check.
        MessagePane.showMessage(getParentComponent(), summary,
                "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * アラートダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     */
    @Override
    public void showAlert(final String summary,
                           final String detail) {
        // While MessageDialogs reports suppression, nothing is shown and the call returns at once.
        if(MessageDialogs.isSuppressed()){
            return;    
        }
        
        // formatMessage builds the single shown text from summary and detail.
        String text = MessageDialogs.formatMessage(summary, detail);
        MessagePane.showMessage(getParentComponent(), text,
                "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * アラートダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 概要文字列に追加する文字列
     */
    @Override
    public void showAlert(final String summary,
                           final String detail,
                           final String name) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        // name is appended directly after the formatted text with no separator. For example, a
        // text ending in ": " plus "a.txt" ends in ": a.txt".
        MessagePane.showMessage(getParentComponent(),
                text + name,
                "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * アラートダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 概要文字列に追加する文字列
     */
    @Override
    public void showWarning(final String summary,
                           final String detail,
                           final String name) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        // Same text as showAlert with a name, but passed with JOptionPane.INFORMATION_MESSAGE
        // under the Alert title.
        MessagePane.showMessage(getParentComponent(),
                text + name,
                "Alert", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 情報ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param params 概要文字列に追加するパラメータ
     */
    @Override
    public void showAlert(final String summary,
                           final String detail,
                           final Object[] params) {
        // params go to the three-argument formatMessage. This form is not gated by suppression and
        // uses the Information title.
        String text = MessageDialogs.formatMessage(summary, detail, params);
        MessagePane.showMessage(getParentComponent(),
                text,
                "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * アラートダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     */
    @Override
    public void showWarning(final String summary,
                           final String detail) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        // Goes through MessagePane.showDialog rather than showMessage, with the error message
        // type.
        MessagePane.showDialog(getParentComponent(),
                                  text,
                                  "Alert",
                                  JOptionPane.ERROR_MESSAGE);
    }

    /**
     * アラートダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 概要文字列に追加する文字列
     */
    @Override
    public void showError(final String summary,
                           final String detail,
                           final String name) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        // Same formatting and name suffix as showAlert with a name, but shown through
        // MessagePane.showDialog.
        MessagePane.showDialog(getParentComponent(),
                                  text + name,
                                  "Alert",
                                  JOptionPane.ERROR_MESSAGE);
    }

    /**
     * アラートダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param params 概要文字列に追加するパラメータ
     */
    @Override
    public void showError(final String summary,
                           final String detail,
                           final Object[] params) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail, params);
        MessagePane.showDialog(getParentComponent(),
                                  text,
                                  "Alert",
                                  JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     */
    @Override
    public void showConfirmation(final String summary,
                           final String detail) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        // Uses JOptionPane.WARNING_MESSAGE under the Confirm title and returns nothing, unlike
        // confirm.
        MessagePane.showDialog(getParentComponent(),
                                  text,
                                  "Confirm",
                                  JOptionPane.WARNING_MESSAGE);
    }

    /**
     * 情報ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     */
    @Override
    public void showInformation(final String summary,
                           final String detail) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        // Shown through showDialog with JOptionPane.INFORMATION_MESSAGE under the Information
        // title; the name form appends name directly.
        MessagePane.showDialog(getParentComponent(),
                                  text,
                                  "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 情報ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 概要文字列に追加する文字列
     */
    @Override
    public void showInformation(final String summary,
                           final String detail,
                           final String name) {
        if(MessageDialogs.isSuppressed()){
            return;    
        }

        String text = MessageDialogs.formatMessage(summary, detail);
        MessagePane.showDialog(getParentComponent(),
                                  text + name,
                                  "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 情報ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param params 詳細文字列に追加するパラメータ
     */
    @Override
    public void showConfirmation(final String summary,
                           final String detail,
                           final Object[] params) {
        // Not gated by suppression. params are formatted into the text, which is shown under the
        // Information title.
        String text = MessageDialogs.formatMessage(summary, detail, params);
        MessagePane.showDialog(getParentComponent(),
                                  text,
                                  "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @return 選択されたオプション
     */
    @Override
    public int confirm(final String summary, final String detail) {
        String text = MessageDialogs.formatMessage(summary, detail);
        // confirm, choose and ask differ only in the first int passed to ConfirmPane.showConfirm:
        // 2, 1 and 0. Whatever int it returns is passed back unchanged, and none of these methods
        // checks suppression.
        return ConfirmPane.showConfirm(getParentComponent(),
                                        2,
                                        text);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 空でなければ改行して追加する文字列
     * @return 選択されたオプション
     */
    @Override
    public int confirm(final String summary, final String detail, final String name) {
        String text = MessageDialogs.formatMessage(summary, detail);
        // name must not be null. An empty name adds nothing; any other name follows after a line
        // break.
        if (!name.equals("")) {
            text += "\n" + name;
        }
        return ConfirmPane.showConfirm(getParentComponent(),
                                        2,
                                        text);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @return 選択されたオプション
     */
    @Override
    public int choose(final String summary, final String detail) {
        String text = MessageDialogs.formatMessage(summary, detail);
        return ConfirmPane.showConfirm(getParentComponent(),
                                        1,
                                        text);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 改行して追加する文字列
     * @return 選択されたオプション
     */
    @Override
    public int choose(final String summary, final String detail, final String name) {
        String text = MessageDialogs.formatMessage(summary, detail);
        // Unlike confirm, the line break is added even when name is empty, which leaves a trailing
        // newline.
        return ConfirmPane.showConfirm(getParentComponent(),
                1,
                text + "\n" + name);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @return 選択されたオプション
     */
    @Override
    public int ask(final String summary, final String detail) {
        String text = MessageDialogs.formatMessage(summary, detail);
        return ConfirmPane.showConfirm(getParentComponent(),
                0,
                text);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param params パラメータ
     * @return 選択されたオプション
     */
    @Override
    public int ask(final String summary, final String detail, final Object[] params) {
        String text = MessageDialogs.formatMessage(summary, detail, params);
        return ConfirmPane.showConfirm(getParentComponent(),
                0,
                text);
    }

    /**
     * 確認ダイアログを表示します。
     * @param summary 概要文字列
     * @param detail 詳細文字列
     * @param name 改行して追加する文字列
     * @return 選択されたオプション
     */
    @Override
    public int ask(final String summary, final String detail, final String name) {
        String text = MessageDialogs.formatMessage(summary, detail);
        // Same unconditional line break and name as choose with a name.
        return ConfirmPane.showConfirm(getParentComponent(),
                0,
                text + "\n" + name);
    }

    /**
     * 現在のビューに関連する親コンポーネントを返します。関連づけられたビューがない場合はnullを返します。
     * @return 親コンポーネント
     */
    private Component getParentComponent() {
        // Looks up the application facade on every call, so the parent follows whichever main view
        // is current. If either link is missing, the result is null.
        ViewFacade context = AppContext.application;
        if (context == null) {
            return null;
        }
        UIView view = context.getMainView();
        if (view == null) {
            return null;
        }
        // The main view's component must be a FrameProvider; its wrapped AWT component becomes the
        // dialog parent.
        return ((FrameProvider)view.getComponent()).getComponent();
    }

	/**
	 * アラートダイアログを表示します。
	 * @param summary 概要文字列
	 * @param detail 詳細文字列
	 */
	@Override
	public void showError(String summary, String detail) {
		if(MessageDialogs.isSuppressed()){
            return;    
        }
        String text = MessageDialogs.formatMessage(summary, detail);
        // Same text as showAlert with summary and detail, shown through showMessage with the error
        // message type.
        MessagePane.showMessage(getParentComponent(), text,
                "Alert", JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * アラートダイアログを表示します。
	 * @param summary 概要文字列
	 * @param detail 詳細文字列
	 * @param name 使用されません
	 */
	@Override
	public void showConfirmation(String summary, String detail, String name) {
		if(MessageDialogs.isSuppressed()){
            return;    
        }
        String text = MessageDialogs.formatMessage(summary, detail);
        // The title is Alert and the type ERROR_MESSAGE, the same as showAlert with summary and
        // detail.
        MessagePane.showMessage(getParentComponent(), text,
                "Alert", JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * アラートダイアログを表示します。
	 * @param summary 概要文字列
	 * @param detail 詳細文字列
	 * @param params パラメータ
	 */
	@Override
	public void showWarning(String summary, String detail, Object[] params) {
		if(MessageDialogs.isSuppressed()){
            return;    
        }
        String text = MessageDialogs.formatMessage(summary, detail, params);
        // params are formatted into the text, which is shown through showMessage as an error
        // alert.
        MessagePane.showMessage(getParentComponent(), text,
                "Alert", JOptionPane.ERROR_MESSAGE);

	}
}
