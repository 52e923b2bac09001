/*
 * A list-choice dialog over use case description templates, opened with the applied template given
 * by the caller. When a choice is applied, it stores that template's key as the applied-template
 * setting.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.awt.Frame;
import java.util.List;

/**
 * Chooses the template of new use case descriptions (the applied template setting).
 */
public class UCDescriptionTemplateDialog extends ListChoiceDialog {

    private static final long serialVersionUID = 1L;

    public UCDescriptionTemplateDialog(Frame owner, List templates, UCDescriptionTemplate applied) {
        super(owner, "Use Case Description Template", templates, applied);
    }

    @Override
    protected void apply(Object selected) {
        // Every list entry must be a UCDescriptionTemplate or the cast throws; only its key is
        // stored, not the template itself.
        ConfigSettings.setString("uc_description.applied_template",
                ((UCDescriptionTemplate) selected).getKey());
    }
}
