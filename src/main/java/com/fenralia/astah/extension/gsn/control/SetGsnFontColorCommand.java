/*
 * Font color command that sends GSN nodes and modules to their own coloring and leaves other
 * presentations to SetSysmlFontColorCommand. The argument "statement" or "description" sets a flag
 * that limits the color to the node's statement or the module's description tagged value. Any
 * other argument goes to the superclass. Neither flag is reset in this class, so once set it stays
 * set for the life of the command object.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.gsn.model.IGsnNodePresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.sysml.control.SetSysmlFontColorCommand;

public class SetGsnFontColorCommand extends SetSysmlFontColorCommand {

    private boolean statementFlag = false;
    private boolean descriptionFlag = false;

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.fenralia.astah.extension.sysml.control.SetSysmlFontColorCommand
     * #setArgumentString(java.lang.String)
     */
    @Override
    public void setArgumentString(String arg0) {

        // A null argument is ignored: neither flag changes and the superclass never sees it.
        if (arg0 == null) {
            return;
        }

        if (arg0.equals("statement")) {
            this.statementFlag = true;

        } else if (arg0.equals("description")) {
            this.descriptionFlag = true;

        } else {
            super.setArgumentString(arg0);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.astah.extension.sysml.control.SetSysmlFontColorCommand
     * #a
     * (JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation)
     */
    @Override
    protected void applyFontColor(IUPresentation pPresentation) {

        // GSNノード
        if (pPresentation instanceof IGsnNodePresentation) {
            applyStatementFontColor(pPresentation);

            // モジュール
        } else if (pPresentation instanceof IModulePresentation) {
            applyDescriptionFontColor(pPresentation);

            // それ以外
        } else {
            super.applyFontColor(pPresentation);
        }

    }

    private void applyStatementFontColor(IUPresentation presentation) {
        // Checks run in order: isNameOnly() first, then the flag, then the fallback. The fallback sets fontColor
        // and calls applyTaggedValueColor(...) only when isTitleOnlyWhenSelected() is false.
        if (isNameOnly()) {
            presentation.setNameFontColor(fontColor);

        } else if (statementFlag) {
            // With the flag set, only the statement tagged value is recolored and the name keeps
            // its current color.
            applyTaggedValueColor(presentation, "jude.gsn.statement");

        } else {
            presentation.setNameFontColor(fontColor);

            if (!isTitleOnlyWhenSelected()) {
                applyTaggedValueColor(presentation, "jude.gsn.statement");
            }
        }
    }

    // モジュールを設定
    private void applyDescriptionFontColor(IUPresentation presentation) {
        // This mirrors applyStatementFontColor, using descriptionFlag and the jude.gsn.description
        // tag. It colors the name only, the description only when the flag is set, or otherwise
        // the name plus the description unless title-only-when-selected is on.
        if (isNameOnly()) {
            presentation.setNameFontColor(fontColor);

        } else if (descriptionFlag) {
            applyTaggedValueColor(presentation, "jude.gsn.description");

        } else {
            presentation.setNameFontColor(fontColor);

            if (!isTitleOnlyWhenSelected()) {
                applyTaggedValueColor(presentation, "jude.gsn.description");
            }
        }
    }
}
