/*
 * Copies a package element into a parent namespace under a new name. The copy takes the original's
 * details and visibility. Its name is the original name with the part after the last underscore
 * removed, followed by '_0', '_1' and so on until the name is unique in the parent.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import com.fenralia.astah.extension.gsn.model.GsnModelNamer;

public class PackageCloner {

    public UModelElement clonePackage(EntityStore entityStore, UNamespace parentNamespace, UModelElement targetElement) {
        try {
            // A null argument makes the method return null without cloning.
            if (entityStore == null || parentNamespace == null || targetElement == null) {
                return null;
            }

            UPackage clonedPackage = (UPackage) targetElement.clone();
            JP.co.obnevio.caddies.jomt.jcontrol.CloneMappings.copyDetails(clonedPackage, targetElement);
            SimplePackage simplePackage = new SimplePackage(entityStore, clonedPackage);
            // The namespace is set before naming, because uniqueNameFor reads the clone's
            // namespace to test for name clashes.
            simplePackage.setNamespace(parentNamespace, clonedPackage);
            clonedPackage.getNamespaceOwnership().setVisibility(targetElement.getNamespaceOwnership().getVisibility());
            simplePackage.setName(uniqueNameFor(clonedPackage));
            return clonedPackage;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private String uniqueNameFor(UModelElement target) {
        UNamespace parentNamspace = target.getNamespace();
        String baseName = baseNameOf(target);
        return makeUniquePackageName(parentNamspace, baseName);
    }

    private String baseNameOf(UModelElement target) {
        String source = target.getNameString();
        // Any suffix after the last underscore is dropped, numeric or not: 'Goal_2' gives 'Goal',
        // 'A_B_3' gives 'A_B', 'Goal_Main' gives 'Goal', and 'Plan' stays whole.
        int sep = source.lastIndexOf("_");
        if (sep == -1) {
            return source;
        }
        return source.substring(0, sep);
    }

    private String makeUniquePackageName(UNamespace parentNamspace, String baseName) {
        int count = 0;
        while (true) {
            // The counter starts at 0 each time, so if 'Goal_0' is taken and 'Goal_1' is free, the
            // copy is named 'Goal_1'.
            String newName = baseName + "_" + count;
            if (GsnModelNamer.isUniquePackageName(parentNamspace, newName)) {
                return newName;
            }
            count++;
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
