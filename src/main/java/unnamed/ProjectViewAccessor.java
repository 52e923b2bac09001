package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives access to the project view from outside the view classes: the guide factories the
 * licence adds.
 */
public class ProjectViewAccessor {

    private static final ProjectViewAccessor instance = new ProjectViewAccessor();

    private final List<GuideFactory> guideFactories = new ArrayList<GuideFactory>();

    private ProjectViewAccessor() {
    }

    public static ProjectViewAccessor getInstance() {
        return instance;
    }

    /** Adds a factory of guides shown in the project view. */
    public synchronized void addGuideFactory(GuideFactory factory) {
        if (factory != null && !guideFactories.contains(factory)) {
            guideFactories.add(factory);
        }
    }

    /** The guide factories added so far. */
    public synchronized List<GuideFactory> getGuideFactories() {
        return new ArrayList<GuideFactory>(guideFactories);
    }
}
