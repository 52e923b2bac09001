package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;

/**
 * The documentation read from the model in this run: every package and class made, and the
 * options of the run.
 */
public class RootDocImpl extends DocImpl implements RootDoc {

    private final String[][] options;

    RootDocImpl(String[][] options) {
        super("");
        this.options = options == null ? new String[0][] : options;
    }

    @Override
    public String[][] options() {
        return options;
    }

    @Override
    public PackageDoc[] specifiedPackages() {
        return (PackageDoc[]) PackageDocImpl.all().toArray(new PackageDoc[0]);
    }

    @Override
    public ClassDoc[] specifiedClasses() {
        return classes();
    }

    @Override
    public ClassDoc[] classes() {
        return (ClassDoc[]) ClassDocImpl.all().toArray(new ClassDoc[0]);
    }
}
