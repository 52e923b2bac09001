/*
 * Supplies the Java variant of the language export command with two overrides, a
 * JavaSourceGenerator over the entity store and a resource-bundle dialog title, and keeps the
 * inherited export dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaSourceExporter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaSourceGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

/**
 * Jude to Java 変換コマンド<br>
 */
public class JudeToJavaCommand extends JudeToLanguageCommand {

    @Override
    protected JavaSourceExporter createExporter(JomtEntityStore doc) {
        return new JavaSourceGenerator(doc);
    }

    @Override
    protected String getDialogTitle() {
        return ResourceManager.getInstance().getString(
                "ui.dialog.jude_to_java_select_java.title");
    }
}
