/*
 * Reads the felix.auto.start.1 property as a space-separated list of bundle locations, where
 * double quotes keep spaces inside one location, and installs each into the framework on load.
 * Parsing happens once in the constructor; load and isLoaded then work only on the stored list.
 * hasPlugins reports whether the property was non-empty, not whether any location was parsed, so a
 * value of only spaces still returns true.
 */
package com.fenralia.astah.extension.plugin.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoDeployPluginLoader implements PluginLoader {
    private static final Logger logger = LoggerFactory.getLogger(AutoDeployPluginLoader.class);
    private List bundleLocations = new ArrayList();
    private boolean autoStart = false;

    /**
     * A null Properties is rejected; an absent or empty auto-start value leaves the list empty and
     * autoStart false.
     */
    public AutoDeployPluginLoader(Properties properties) {
        if (properties == null) {
            throw new IllegalArgumentException("properties is null.");
        }
        parseAutoStartList(properties);
    }

    private void parseAutoStartList(Properties properties) {
        Object propertyValue = properties.get("felix.auto.start.1");
        if (propertyValue == null || propertyValue.toString().isEmpty()) {
            return;
        }
        this.autoStart = true;
        String line = propertyValue.toString();
        String quoteString = "\" ";
        // The tokenizer returns quote and space delimiters as tokens so readNextLocation can track
        // quoting; each call consumes one location and null marks the end.
        StringTokenizer st = new StringTokenizer(line, quoteString, true);
        for (String location = readNextLocation(st); location != null; location = readNextLocation(st)) {
            bundleLocations.add(location);
        }
        return;
    }

    public void load(BundleContext context) {
        // Locations install in property order; a BundleException is logged and the next location
        // is still tried.
        for (Object installingLocation : bundleLocations) {
            try {

                Bundle bundle = context.installBundle((String) installingLocation);
                logger.debug("installed plugin {}", bundle.getSymbolicName());
            } catch (BundleException e) {
                logger.warn("Exception has occurred", e);
            }
        }
    }

    public boolean hasPlugins() {
        return this.autoStart;
    }

    public boolean isLoaded(Bundle bundle) {
        for (Object installingLocation : bundleLocations) {
            // Matches by File equality of the path strings, with no canonicalizing, so a bundle
            // whose location is spelled differently from the property entry is not claimed.
            if (new File((String) installingLocation).equals(new File(bundle.getLocation()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: for a.jar "my dir/b.jar" the first call returns a.jar at the space; the second
     * opens the quote, narrows the delimiters to the quote alone so my dir/b.jar arrives as one
     * token, closes the quote and returns it at end of input. Spaces before a location are
     * skipped, each text token is trimmed, and adjacent quoted pieces like "a""b" join into ab.
     */
    private String readNextLocation(StringTokenizer st) {
        String location = null;
        if (st.countTokens() > 0) {
            String quoteString = "\" ";
            StringBuffer tokenBuf = new StringBuffer(10);
            boolean inQuote = false;
            boolean hasMoreTokens = st.hasMoreTokens();
            boolean tokenStarted = false;
            boolean hasLocation = false;
            while (hasMoreTokens && !hasLocation) {
                // Passing quoteString switches the tokenizer's delimiter set for this and later
                // calls, which is how spaces stop splitting inside quotes.
                String tokenString = st.nextToken(quoteString);
                if (tokenString.equals("\"")) {
                    inQuote = !inQuote;
                    if (inQuote) {
                        quoteString = "\"";
                    } else {
                        quoteString = "\" ";
                    }
                } else if (tokenString.equals(" ")) {
                    if (tokenStarted) {
                        location = tokenBuf.toString();
                        tokenStarted = false;
                        tokenBuf = new StringBuffer(10);
                        hasLocation = true;
                    }
                } else {
                    tokenStarted = true;
                    tokenBuf.append(tokenString.trim());
                }
                hasMoreTokens = st.hasMoreTokens();
            }
            // The last location has no trailing space, so it is taken here when the input runs
            // out.
            if (!hasLocation && tokenStarted) {
                location = tokenBuf.toString();
            }
        }
        return location;
    }
}
