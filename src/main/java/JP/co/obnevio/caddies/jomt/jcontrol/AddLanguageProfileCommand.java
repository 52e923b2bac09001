package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Applies the language profile named by the inherited language field, but only for "java",
 * "c_sharp" or "c_plus", and only if that profile is not already applied. Its tags are added in a
 * transaction when useTransaction is set, and any failure aborts.
 */
public class AddLanguageProfileCommand extends UpdateCustomPropertyDefCommand {
    @Override
    public void execute() {
        EntityStore es = ProjectHolder.getCurrentProject().doc;
        if (es == null) {
            return;
        }
        if (!"java".equals(language) && !"c_sharp".equals(language)
                && !"c_plus".equals(language)) {
            return;
        }
        if (isProfileApplied(language)) {
            return;
        }
        // A fresh helper is made on each run before addProfileTags uses it.
        profileHelper = ProfileUtil.createProfileHelper();
        try {
            if (useTransaction) {
                es.beginTransaction();
            }
            addProfileTags();
            if (useTransaction) {
                es.endTransaction();
            }
        } catch (UMLSemanticsException umle) {
            es.abortTransaction();
        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            es.abortTransaction();
        } catch (Throwable thr) {
            // runtime例外も捕捉しとく。
            MessageDialogs.showException(thr);
            es.abortTransaction();
        }
    }
}
