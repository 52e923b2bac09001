package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * A model element chosen in the model chooser of a dependency, by its ID, with the stereotype
 * chosen for the new dependencies.
 */
public class ModelChoice {

    final CreateDependencyFromPropViewCommand command;

    private final String id;

    private final String stereotype;

    public ModelChoice(CreateDependencyFromPropViewCommand command, String id, String stereotype) {
        this.command = command;
        this.id = id;
        this.stereotype = stereotype;
    }

    public String getId() {
        return id;
    }

    public String getStereotype() {
        return stereotype;
    }
}
