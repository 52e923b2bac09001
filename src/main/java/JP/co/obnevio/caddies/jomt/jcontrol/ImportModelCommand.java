package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Imports all elements of another model into the project as new elements: the importer is a
 * {@link ModelMergeCommand}, which gives the incoming elements whose ids the project already
 * has fresh ids instead of pairing them (the other model's top elements go under the project
 * model).
 */
public class ImportModelCommand extends ImportModelByUUIDCommand {

    public ImportModelCommand() {
        super();
        importer = new ModelMergeCommand();
    }
}
