/*
 * Creates a tagged value on the element shown in the property view from an argument string holding
 * a quoted tag and a quoted value. setArgumentString must run before execute: it parses the string
 * into the tag and value fields, which execute then writes inside one transaction. An empty or
 * missing tag, or no target element, ends execute without touching the store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TreeView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import unnamed.AbstractCommand;

/**
 * プロパティビューからのタグ付き値の作成コマンド。
 *
 */

public class CreateTaggedValueFromPropViewCommand
    extends
        AbstractCommand {

    private String tag;
    private String value;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(String argString) {
        if (argString == null) {
            return;
        }
        int i = 0;
        // For input "a""b" "c", the tag's closing quote is found at 5, giving tag a"b. The value
        // search starts at 7, one character past that quote, so any single separator character is
        // accepted, and it yields value c.
        i = findClosingQuote(argString, i);
        if (i == -1) {
            // A string that does not start with a quote, or whose tag is never closed, leaves both
            // fields as they were.
            return;
        }
        // Doubled quotes in the tag text are collapsed to a single quote.
        tag = argString.substring(1, i).replace("\"\"", "\"");
        i++;
        int end = findClosingQuote(argString, i + 1);
        if (end == -1) {
            // If only the tag parses, the tag is updated but the value keeps its earlier content,
            // which is null on a fresh instance.
            return;
        }
        value = argString.substring(i + 2, end).replace("\"\"", "\"");
    }

    /**
     * クォートを探します。
     * クォートが連続である場合にもう一つクォートの文字をスキップします。
     * 例えば、"abc""de""fg"というの文字列の場合、返す位置は12になります。
     *
     * @param s 対照する文字列
     * @param start 検索の念頭にある引用符の位置
     * @return 引用符の位置;引用符のない場合-1
     */
    private int findClosingQuote(String s, int start) {
        int i = start;
        if (i >= s.length()) {
            return -1;
        }
        if (s.charAt(i++) != '"') {
            return -1;
        }
        while (i < s.length()) {
            // A quote is closing when it ends the string or is not followed by another quote; a
            // doubled quote is stepped over as escaped text.
            if (s.charAt(i++) == '"') {
                if (i >= s.length()) {
                    return i - 1;
                }
                if (s.charAt(i) != '"') {
                    return i - 1;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     *
     * タグ付き値を作成します。
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;
        try {
            if (tag == null || tag.equals("")) {
                return;
            }

            // タグ付き値をつける対象の要素
            UModelElement element = resolveModelElement();
            if (element == null) {
                return;
            }

            try {
                doc.beginTransaction();
                SimpleTaggedValue stv = new SimpleTaggedValue(doc);
                stv.createTaggedValue(element);
                stv.setTag(tag);
                stv.setValue(value);
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * タグ付き値をつける対象の要素を決定します。
     * 
     * @return 要素
     */
    private UModelElement resolveModelElement() {
        // The tree selection is cleared before the target is read, even when the target turns out
        // null, so execute can change the selection without creating anything.
        TreeView treeView = AppContext.application.getTreeView();
        if (treeView != null) {
            // ツリー上の選択要素を解除してからコマンドを開始します。
            treeView.clearSelection();
        }
        return AppContext.application.getPropertyView().getCurrentPanel().getTarget().getModelElement();
    }
}
