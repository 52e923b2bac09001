package JP.co.obnevio.caddies.jomt.license;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import unnamed.GuideFactory;

/**
 * Describes what the licence grants beyond the program itself: the guides of the licensed
 * product and of its options, each a class named in the system resource (jude.guide_factory,
 * jude.option_guide_factory). Without an accepted licence there are none.
 */
public class LicenseDescriptor {

    private static final Logger logger = LoggerFactory.getLogger(LicenseDescriptor.class);

    /** The guide factory of the licensed product, or null. */
    public static GuideFactory getGuideFactory() {
        return create("jude.guide_factory");
    }

    /** The guide factory of the licensed options, or null. */
    public static GuideFactory getOptionGuideFactory() {
        return create("jude.option_guide_factory");
    }

    private static GuideFactory create(String key) {
        if (!LicenseManager.isValid()) {
            return null;
        }
        String className = ResourceManager.getInstance().getString(key);
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        try {
            return (GuideFactory) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            logger.error("cannot create the guide factory " + className, e);
            return null;
        }
    }
}
