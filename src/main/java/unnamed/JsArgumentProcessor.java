package unnamed;

import com.fenralia.jude.api.inf.AstahAPI;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the script arguments (-js file) into a command that runs the script on the open project
 * with the JavaScript engine of the Java runtime; the script reaches the project through the API
 * bound as "astah" (AstahAPI).
 */
public class JsArgumentProcessor extends CommandLineCommand {

    @Override
    public List parse(Options opts, String[] args) throws ParseException, InvalidUsingException {
        super.parse(opts, args);
        checkApiAvailable();
        String script = getRequiredOptionValue("js");
        commands.add(new ScriptCommand(new File(script)));
        return commands;
    }

    /**
     * Runs one script file. The end state is 1 when the script cannot be read or run.
     */
    static class ScriptCommand extends AbstractCommand {

        private static final Logger logger = LoggerFactory.getLogger(ScriptCommand.class);

        private final File script;

        ScriptCommand(File script) {
            this.script = script;
        }

        @Override
        public void execute() {
            ScriptEngine engine = new ScriptEngineManager().getEngineByExtension("js");
            if (engine == null) {
                System.err.println("No JavaScript engine is available in this Java runtime.");
                setEndState(1);
                return;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(script), StandardCharsets.UTF_8)) {
                engine.put("astah", AstahAPI.getAstahAPI());
                engine.put(ScriptEngine.FILENAME, script.getPath());
                engine.eval(reader);
            } catch (IOException | ScriptException | ClassNotFoundException e) {
                logger.error("the script failed: " + script, e);
                System.err.println(e.getMessage());
                setEndState(1);
            }
        }
    }
}
