/*
 * Supplies the C++ variant of the language export command: a CPlusCodeGenerator over the entity
 * store, a dialog title from the resource bundle, and a ConverterDialog for choosing what to
 * export.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.CPlusCodeGenerator;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaSourceExporter;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.ConverterDialog;

import java.util.List;

import javax.swing.JFrame;

import unnamed.ExportDialog;

/**
 * Jude to C++ 変換コマンド
 */
public class JudeToCPlusCommand extends JudeToLanguageCommand {

    @Override
    protected JavaSourceExporter createExporter(JomtEntityStore doc) {
        return new CPlusCodeGenerator(doc);
    }

    @Override
    protected String getDialogTitle() {
        return ResourceManager.getInstance().getString(
                "ui.dialog.jude_to_java_select_c_plus.title");
    }

    @Override
    ExportDialog createExportDialog(JomtEntityStore doc,
            JFrame rootFrame, List umls) {
        // The selected model elements and the store are wrapped together in one ConversionTargets
        // for the dialog.
        return new ConverterDialog(rootFrame, new ConversionTargets(umls, doc), true);
    }

}
