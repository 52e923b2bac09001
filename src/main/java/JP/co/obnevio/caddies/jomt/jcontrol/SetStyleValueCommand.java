/*
 * Base for commands that set one style key on selected presentations. A subclass supplies the key,
 * the default value, which argument values are valid, and how to compare against the current
 * value. setArgumentString stores the argument, or the default when the argument is invalid.
 * execute gathers targets and keeps those that support the key and differ from the value. It then
 * applies the style to each, calling the beforeApply and afterApply hooks around the commit, all
 * within an optional transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 図影のスタイルを変更するコマンドの抽象クラス
 *
 */
public abstract class SetStyleValueCommand extends AbstractCommand {

    /**
     * 適用対象のスタイル
     */
    protected UPresentation[] styles = null;

    /**
     * スタイル値
     */
    protected String styleValue = null;

    /**
     * 引数文字列
     */
    @Override
    public void setArgumentString(String arg){
    	// スタイル値が適切ならセット
    	if (isValidValue(arg)) {
            // An invalid argument is replaced by the default, so after this call styleValue holds
            // either a valid value or the default.
            this.styleValue = arg;
    	} else {
    		// 適切でなければデフォルト値が適用される
    		this.styleValue = getDefaultValue();
    	}
    }

    /**
     * デフォルト値を返す
     */
    protected abstract String getDefaultValue();

    /**
     * スタイル値が適切か否か
     */
    public abstract boolean isValidValue(String value);

    /**
     * 選択された図影にスタイル値を適用する
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            // view stays null when styles were set in advance, so in that case the hooks receive a
            // null view.
            DiagramView view = null;
            if (this.styles == null) {
                view = AppContext.application.getCurrentDiagramView();
                if (view != null) {
                    // getTargets lets a subclass map the selection to other presentations before
                    // filtering.
                    this.styles = getTargets(view.getSelectedPresentations());
                }
            }
            if (this.styles == null || this.styles.length == 0) {
                return;
            }

            // Check the current state.
            List applicableStyles = filterApplicable(this.styles);
            // When every target already has the value or lacks the key, no transaction starts.
            if (applicableStyles.isEmpty()) {
            	return;
            }

            try {
                if (this.useTransaction) {
                    doc.beginTransaction();
                }

                for (Iterator it = applicableStyles.iterator(); it.hasNext();) {
                    UPresentation applicableStyle = (UPresentation) it.next();
                    // The applied value comes from getStyleValue, which subclasses may override,
                    // while the filter above compared against the stored styleValue.
                    applyStyle(applicableStyle, getStyleKey(), getStyleValue());
                }

                // beforeApply runs after all styles are set but before the commit, so its changes
                // join the same transaction; afterApply sees the committed state.
                beforeApply(view, applicableStyles);

                // コミット
                if (this.useTransaction) {
                    doc.endTransaction();
                }

                afterApply(view, applicableStyles);

             } catch (BadTransactionException ex) {
                // Transaction errors are shown and rolled back here. Other exceptions are rolled
                // back and passed to the outer catch, which displays them.
                MessageDialogs.showError(ex);
                if (this.useTransaction){
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (this.useTransaction){
                    doc.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showError(ex);
        }

    }

    /** The presentations the style is set on, for the selected ones (by default the selected ones). */
    protected UPresentation[] getTargets(UPresentation[] selected) {
        return selected;
    }

    protected String getStyleValue() {
    	return this.styleValue;
    }

    /**
     * 適用可能なスタイルを返す
     */
    private List filterApplicable(UPresentation[] vv) {
        List list = new ArrayList();
        String styleKey = this.getStyleKey();
        for (int i = 0, I = vv.length; i < I; i++) {
            UPresentation style = vv[i];
            // trueなら変更可能
            if (isSupportedStyleKey2(style, styleKey) && !isStyleValueEqual(style, styleKey, this.styleValue)) {
                list.add(style);
            }
        }
        return list;
    }

    public boolean isSupportedStyleKey2(UPresentation style, String styleKey) {
    	// Subclasses may narrow this check, as SetRectTypeCommand does for oval shapes.
    	return style.isSupportedStyleKey(styleKey);
    }

    /**
     * スタイル値が等しいか否か
     *
     * @param presentation 対象の図影
     * @param key スタイルキー
     * @param value スタイル値
     * @return スタイル値が等しいか否か
     */
    protected abstract boolean isStyleValueEqual(UPresentation presentation, String key, String value);

    /**
     * スタイルを適用
     *
     * @param presentation 対象の図影
     * @param styleKey スタイルキー
     * @param value スタイル値
     */
    protected void applyStyle(UPresentation presentation, String styleKey, String value) {
    	// Subclasses override this to write the value some other way.
    	ContainmentUtil.setStyle(presentation, styleKey, value);
    }

    /**
     * スタイルキーを取得
     */
    protected abstract String getStyleKey();

    /**
     * 適用してコミットする前に実行
     */
    protected void beforeApply(DiagramView view, List applicableStyles) {
	}

    /**
     * 適用してコミットした後に実行
     */
    protected void afterApply(DiagramView view, List applicableStyles) {
	}

    /**
     * スタイルを設定
     *
     * @param styles スタイル
     */
    public void setStyles(UPresentation[] styles) {
        // Styles set here make execute skip the selection lookup, which leaves the view null for
        // the hooks.
        this.styles = styles;
    }
}
