/*
 * Writes five edited data type values onto a classifier through its SimpleClassifier wrapper:
 * name, length, precision, default length and definition. Callers set the classifier with
 * setClassifier and the values with setValues before execute, and values is read by position 0 to
 * 4 in that order. When all five equal the current ones nothing is written. Otherwise they are set
 * inside one transaction when useTransaction is true, and errors abort it and are shown in a
 * dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * データタイプ編集コマンド。
 */
public class EditERDataTypeCommand extends AbstractCommand {

    /**
     * クラスフィ
     */
    private UClassifier classifier = null;

    /**
     * 編集データ
     */
    private String[] values = null;

    /**
     * 実行
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Without a store for the current project there is nothing to edit.
        if (doc == null) {
            return;
        }
        try {
            SimpleClassifier sumlClass =
                (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);

            //データタイプ編集の属性に変更があるか判定する。
            boolean isChanged =
                (sumlClass.getName().equals(values[0]))
                    && (sumlClass
                        .getERDataTypeLength()
                        .equals(values[1]))
                    && (sumlClass
                        .getERDataTypePrcision()
                        .equals(values[2]))
                    && (sumlClass
                        .getERDefaultLength()
                        .equals(values[3]))
                    && (sumlClass.getDefinition().equals(values[4]));

            // isChanged is true only when every one of the five values already matches, so an
            // untouched edit returns here without opening a transaction; the same name and length
            // but a new definition goes on to the setters.
            if (isChanged) {
                return;
            }

            // useTransaction comes from AbstractCommand; when it is false no transaction is begun,
            // ended or aborted here.
            boolean local = useTransaction;
            if (local) {
                doc.beginTransaction();
            }
            // All five setters run even when only one value differs.
            sumlClass.setName(values[0]);
            sumlClass.setERDataTypeLength(values[1]);
            sumlClass.setERDataTypePrcision(values[2]);
            sumlClass.setERDefaultLength(values[3]);
            sumlClass.setDefinition(values[4]);
            if (local) {
                doc.endTransaction();
            }
        } catch (UMLSemanticsException sx) {
            // A UMLSemanticsException aborts and is shown in a dialog.
            if (useTransaction) {
                doc.abortTransaction();
            }
            // The semantics error is shown with its own message under the "uml" group after the
            // abort.
            MessageDialogs.showError("uml", sx.getMessage());
        } catch (BadTransactionException bte) {
            // Transaction errors are shown before the abort, the reverse of the other two
            // handlers.
            MessageDialogs.showException(bte);
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /**
     * データタイプを設定します。
     * 
     * @param classifier データタイプ
     */
    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    /**
     * データタイプの編集内容を設定します。
     * 
     * @param values 編集内容
     */
    public void setValues(String[] values) {
        this.values = values;
    }

}
