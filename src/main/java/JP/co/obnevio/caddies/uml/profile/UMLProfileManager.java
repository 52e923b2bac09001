package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.util.ProjectSettingTags;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The UML profiles of the current project. The stereotype definitions of the profile
 * "jude.profiles" are kept in the project as tagged values of the project model
 * ("jude.profile.user.&lt;uuid&gt;", see ProjectSettingTags): they are read from the project
 * (load, or on first use of a project) and written back by store(project).
 */
public class UMLProfileManager {

    /** The profile of the project's custom icons. */
    public static final String DEFAULT_PROFILE = "jude.profiles";

    /** Prefix of the tags of the stereotype definitions in the project model. */
    public static final String TAG_PREFIX = "jude.profile.user.";

    private static UMLProfileManager instance;

    private final Map profiles = new LinkedHashMap();

    /** The store the profiles were read from (null: not read). */
    private EntityStore loadedStore;

    private UMLProfileManager() {
    }

    public static synchronized UMLProfileManager instance() {
        if (instance == null) {
            instance = new UMLProfileManager();
        }
        return instance;
    }

    /** The profile of the name (created empty when there is none). */
    public UMLProfile getProfile(String name) {
        ensureLoaded(EntityStore.getCurrentStore());
        UMLProfile p = (UMLProfile) profiles.get(name);
        if (p == null) {
            p = new UMLProfile(name);
            profiles.put(name, p);
        }
        return p;
    }

    /** The definition of the uuid (or, failing that, of the stereotype name) in any profile, or null. */
    public StereotypeDefinition getStereotypeDefinition(String key) {
        ensureLoaded(EntityStore.getCurrentStore());
        getProfile(DEFAULT_PROFILE);
        for (Iterator it = profiles.values().iterator(); it.hasNext();) {
            StereotypeDefinition d = ((UMLProfile) it.next()).getStereotypeDefinition(key);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** Forgets the profiles (the project was closed). */
    public void clearProfiles() {
        profiles.clear();
        loadedStore = null;
    }

    /** Reads the profiles of the project store (replacing the ones held). */
    public void load(EntityStore store) {
        profiles.clear();
        loadedStore = store;
        UMLProfile p = new UMLProfile(DEFAULT_PROFILE);
        profiles.put(DEFAULT_PROFILE, p);
        Map entries = ProjectSettingTags.read(store, TAG_PREFIX);
        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            p.addStereotypeDefinition(StereotypeDefinition.fromProperties((String) e.getKey(), (Properties) e.getValue()));
        }
    }

    /**
     * Writes the profile "jude.profiles" into the project store (inside the caller's transaction).
     * A store not read yet is read first, so storing into a project keeps its definitions.
     */
    public void store(EntityStore store) {
        if (store == null) {
            return;
        }
        if (loadedStore != store) {
            load(store);
        }
        Map entries = new LinkedHashMap();
        UMLProfile profile = (UMLProfile) profiles.get(DEFAULT_PROFILE);
        if (profile == null) {
            profile = new UMLProfile(DEFAULT_PROFILE);
            profiles.put(DEFAULT_PROFILE, profile);
        }
        for (Iterator it = profile.getAllStereotypeDefinitions().iterator(); it.hasNext();) {
            StereotypeDefinition d = (StereotypeDefinition) it.next();
            entries.put(d.getUuid(), d.toProperties());
        }
        ProjectSettingTags.write(store, TAG_PREFIX, entries);
    }

    private void ensureLoaded(EntityStore current) {
        if (current != null && current != loadedStore) {
            load(current);
        }
    }
}
