/*
 * Turns off the java, c_sharp or c_plus language profile of the current project when that profile
 * is applied. The language, the transaction switch and the profile methods come from
 * UpdateCustomPropertyDefCommand. execute sets profileHelper to the ProfileUtil instance and calls
 * setProfileApplied(false), inside a transaction only when useTransaction is true.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 言語プロファイルを削除するコマンドクラスです。
 *
 */
public class RemoveLanguageProfileCommand extends UpdateCustomPropertyDefCommand {
    
    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // Any other language value, including null, ends the command without changes.
        if (!"java".equals(language)          //$NON-NLS-1$
            && !"c_sharp".equals(language)    //$NON-NLS-1$
            && !"c_plus".equals(language)) {  //$NON-NLS-1$
            return;
        }
        if (!isProfileApplied(language)) {
            return;
        }
        // The definitions are reset to the defaults, and setProfileApplied(false) then writes
        // them back in place of the profile's.
        profileHelper = ProfileUtil.getInstance();
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            setProfileApplied(false);
            if (useTransaction) {
                doc.endTransaction();
            }
        } catch (UMLSemanticsException e) {
            // Semantic errors are rolled back without a dialog, while the other failures below are
            // also shown to the user.
            doc.abortTransaction();
            
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
            
        } catch (Throwable e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
}
