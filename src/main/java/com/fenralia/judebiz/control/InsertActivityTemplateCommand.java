/*
 * Lets the user pick an activity template and inserts it at the selected simple state.
 * loadTemplates fills two parallel lists, templates and their names, from the numbered entries in
 * the shared ActivityTemplateProperties, and the selection dialog shows them. After insertion the
 * chosen template's use count is raised by one and the template saved. A chosen template whose
 * file no longer exists is instead removed from the properties, which are then stored. Closing the
 * dialog without a choice does nothing.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.judebiz.model.ActivityTemplateProperties;
import com.fenralia.judebiz.model.StereotypeTemplate;
import com.fenralia.judebiz.view.TemplateSelectDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

public class InsertActivityTemplateCommand extends AbstractCommand {

    private ActivityTemplateProperties templateProperties;
    /**
     * Filled together by loadTemplates, so entry i of templates matches entry i of templateNames.
     */
    private List templates = new ArrayList(0);
    private List templateNames = new ArrayList(0);
    /**
     * One more than the template's previous use count; it is both passed to insert and stored as
     * the new count.
     */
    private int templateIndex;

    public void execute() {

        templateProperties = ActivityTemplateProperties.getInstance();
        loadTemplates();
        FrameProvider mainFrame =
            (FrameProvider)AppContext.application.getMainWindow().getComponent();
        TemplateSelectDialog dialog =
            new TemplateSelectDialog((JFrame)
                                     mainFrame.getComponent(),
                                     templates,
                                     templateNames);
        dialog.setTitle(
            getLocalizedString(
                "ui.edit_activity_template_select_dialog.title"));
        dialog.setVisible(true);
        StereotypeTemplate selected = dialog.getSelectedTemplate();
        if (selected == null) {
            return;
        }
        // A template whose file is gone is dropped from the properties and the change stored, so
        // it is not listed again. The customize toolbar is refreshed to match.
        if (!selected.exists()) {
            MessageDialogs.showMessage(
                "app",
                "remove_missing_template_file.message");
            templateProperties.removeElement(selected);
            templateProperties.store();
            JomtUtilities.updateCustomizeToolBar();
            return;
        }
        // Example: a template used 3 times is inserted with 4 and saved with a use count of 4.
        templateIndex = selected.getUseCount() + 1;
        selected.insert(
            templateIndex,
            findSelectedState());
        selected.setUseCount(templateIndex);
        selected.save();
        // The toolbar is refreshed after the new use count has been saved.
        JomtUtilities.updateCustomizeToolBar();
    }

    private USimpleState findSelectedState() {
        // Takes only the first selected model; no selection or a selection that is not a simple
        // state yields null, which is passed on to insert.
        if (AppContext.application.getCurrentDiagramView().getSelectedModels().length == 0) {
            return null;
        }
        PresentationHolder pHolder =
            (PresentationHolder)AppContext.application
            .getCurrentDiagramView().getSelectedModels()[0];
        UElement uuml = pHolder.getElement();
        if (uuml instanceof USimpleState) {
            return (USimpleState)uuml;
        }
        return null;
    }

    private void loadTemplates() {
        // Entries are numbered from 1 up to template_num inclusive. With a count of 0, both lists
        // stay empty and the dialog gets nothing to offer.
        for (int i = 1; i <= getTemplateCount(); i++) {
            String path = templateProperties
                          .getDefaultString("template." + i + ".file");
            StereotypeTemplate template = new StereotypeTemplate(path, false);
            String name = template.getName();
            templates.add(template);
            templateNames.add(name);
        }
    }

    private String getLocalizedString(String key) {
        String value = ResourceManager.getInstance().getString(key);
        // Falls back to the key itself when the resource has no entry, so the dialog title is
        // never null.
        return (value == null) ? key : value;
    }

    private int getTemplateCount() {
        return templateProperties.getDefaultInt("template_num");
    }

}
