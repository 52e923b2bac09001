/*
 * Turns an "index,type" argument into a template choice and hands the work to a template-based
 * state command. findTemplate numbers enabled templates from 1, default templates first and user
 * templates after, and returns the one at templateIndex. execute stops when no template matches or
 * the type is not positive. Otherwise it picks the action state command when the template reports
 * an action state for that type, and the object flow state command if not. It passes on the
 * location, the default flag, the template and the transaction setting, then runs the chosen
 * command.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import com.fenralia.judebiz.model.ActivityTemplateProperties;
import com.fenralia.judebiz.model.StereotypeTemplate;

import unnamed.AbstractCommand;

public class CreateActivityFromTemplateCommand extends AbstractCommand {

    private int templateIndex;
    private int templateType;
    private Pnt2d location;
    
    private boolean useDefault = false;


    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }


    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    
    @Override
    public void setArgumentString(String arg) {
        templateIndex = 0;
        templateType = 0;
        // "3,2" gives index 3 and type 2; any other number of comma-separated parts leaves both at
        // 0, which makes execute return, and a non-numeric part throws NumberFormatException.
        String[] str = arg.split(",");
        if (str.length==2) {
            templateIndex = Integer.parseInt(str[0]);
            templateType = Integer.parseInt(str[1]);
        }
    }

    @Override
    public void execute() {

        StereotypeTemplate template = findTemplate();

        // 入力チェックを行う
        if (template == null || templateType <= 0) {
            return;
        }

        CreateSimpleStateFromTemplateCommand command;
        if (template.isActionState(templateType)) {
            command = new CreateActionStateFromTemplateCommand();
        } else {
            command = new CreateObjectFlowStateFromTemplateCommand();
        }
        // The sub-command's template index is taken from templateType; templateIndex only served
        // to pick the template file.
        command.setTemplateIndex(templateType);
        command.setLocation(location);
        command.setKeepDefaultCommand(useDefault);
        command.setTemplate(template);
        command.setUseTransaction(useTransaction);
        callCommand(command);
        
        
    }

    private StereotypeTemplate findTemplate() {
        ActivityTemplateProperties pr =
            ActivityTemplateProperties.getInstance();
        // With defaults 1 and 3 enabled and user template 1 enabled, positions run 1, 2, 3, so
        // index 3 selects user template 1; an index below 1 or past the last enabled template
        // gives null.
        int i = 1, pos = 1;
    
        for (i = 1; i <= pr.getDefaultTemplateNumber(); i++) {
            if (!pr.isDefaultTemplateEnable(i)) {
                continue;
            }
            if (pos == templateIndex) {
                String path = pr.getDefaultTemplatePath(i);
                return new StereotypeTemplate(path, true);
            }
            pos++;
        }
    
        for (i = 1; i <= pr.getTemplateNumber(); i++) {
            if (!pr.isTemplateEnable(i)) {
                continue;
            }
            if (pos == templateIndex) {
                String path = pr.getTemplatePath(i);
                return new StereotypeTemplate(path, false);
            }
            pos++;
        }
        return null;
    }
}
