/*
 * Changes an ER index's name, unique flag, key flag and attribute list through a SimpleERIndex
 * wrapper inside one transaction. The target index and the new values are given with the setters
 * before execute, and a null index makes execute do nothing. Nothing is written when every
 * requested value already matches. Any error aborts the transaction and shows a dialog chosen by
 * the exception type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * インデックスを編集する Command。
 */

public class EditERIndexCommand extends AbstractCommand {

    /**
     * 編集対象のインデックス
     */
    private ERIndex index;

    /**
     * インデックス名
     */
    private String name;

    /**
     * ユニークインデックスかどうかのフラグ
     */
    private boolean unique;

    /**
     * キーかどうかのフラグ
     */
    private boolean key;

    /**
     * 属性
     */
    private List attributes;

    /**
     * インデックスを編集します。
     */
    @Override
    public void execute() {
        JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        if (index == null) {
            return;
        }
        // A null attribute list means the attributes are left alone, so it counts as matching; an
        // unchanged command returns here before any transaction is opened.
        if (index.getNameString().equals(name)
            && unique == index.isUnique()
            && key == index.isKey()
            && (attributes == null || attributes.equals(index.getERAttributes()))) {
            return;
        }

        try {
            doc.beginTransaction();
            SimpleERIndex sindex = new SimpleERIndex(doc, index);

            // A null name skips renaming; after a new name is set, ensureWellFormed is called on
            // the index while the transaction is still open.
            if (name != null) {
                sindex.setName(name);
                index.ensureWellFormed();
            }

            // Both flags are always written, even when only the attributes or the name differ.
            sindex.setUnique(unique);
            sindex.setKey(key);

            if (attributes != null) {
                // A snapshot array is walked so that removals made through sindex do not alter
                // what this loop iterates over.
                Object[] orig = index.getERAttributes().toArray();
                // For current attributes [A, B] and requested [B, C], this loop removes A and the
                // next loop adds C, leaving B untouched.
                for (int i = 0; i < orig.length; i++) {
                    ERAttribute a = (ERAttribute) orig[i];
                    if (!attributes.contains(a)) {
                        sindex.removeAttribute(a);
                    }
                }
                // Only attributes not already in the index are added, so an attribute listed twice
                // in the request is added once unless the index list is updated in between.
                for (Iterator it = attributes.iterator(); it.hasNext();) {
                    ERAttribute a = (ERAttribute) it.next();
                    if (!index.getERAttributes().contains(a)) {
                        sindex.addAttribute(a);
                    }
                }
            }

            doc.endTransaction();
        } catch (UMLSemanticsException sx) {
            // Each handler shows its dialog and aborts, so a failure leaves none of the name, flag
            // or attribute changes committed.
            MessageDialogs.showError("uml", sx.getMessage());
            doc.abortTransaction();
        } catch (ERException erx) {
            MessageDialogs.showError("er", erx.getMessage());
            doc.abortTransaction();
        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * インデックス名を設定します。
     * @param argName インデックス名
     */
    public void setName(String argName) {
        name = argName;
    }

    /**
     * ユニークインデックスかどうかのフラグを設定します。
     * @param argUnique ユニークならtrue
     */
    public void setUnique(boolean argUnique) {
        unique = argUnique;
    }

    /**
     * キーかどうかのフラグを設定します。
     * @param argValue キーならtrue
     */
    public void setKey(boolean argValue) {
        key = argValue;
    }

    /**
     * 属性を設定します。
     * @param argAttributes 属性リスト
     */
    public void setAttributes(List argAttributes) {
        attributes = argAttributes;
    }

    /**
     * インデックスを設定します。
     * @param argIndex インデックス
     */
    public void setIndex(ERIndex argIndex) {
        index = argIndex;
    }

}
