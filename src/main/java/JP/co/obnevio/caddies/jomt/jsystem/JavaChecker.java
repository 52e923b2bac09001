package JP.co.obnevio.caddies.jomt.jsystem;

import java.text.MessageFormat;

/**
 * Checks the vendor and version of the running Java VM against the ones the program supports.
 */
public class JavaChecker {

    /** The lowest Java feature version the program runs on. */
    public static final int MINIMUM_VERSION = 17;

    /** Vendors (as java.vendor) whose VMs the program supports. */
    private static final String[] SUPPORTED_VENDORS = {"Oracle", "Eclipse", "Adoptium", "Azul", "Amazon", "Red Hat",
            "Microsoft", "BellSoft", "IBM", "SAP", "Debian", "Ubuntu", "Private Build", "Homebrew", "JetBrains",
            "Alibaba", "Tencent", "N/A"};

    public static boolean isSupportedVendor() {
        String vendor = System.getProperty("java.vendor", "");
        for (int i = 0; i < SUPPORTED_VENDORS.length; i++) {
            if (vendor.startsWith(SUPPORTED_VENDORS[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the VM's version is supported, or when the check is turned off (system property
     * check_jvm_version=false, set by the -nojvchk argument).
     */
    public static boolean isSupportedVersion() {
        if ("false".equals(System.getProperty("check_jvm_version"))) {
            return true;
        }
        return Runtime.version().feature() >= MINIMUM_VERSION;
    }

    public static String getVendorWarningMessage() {
        return format("java_vm_vendor_warning.message", System.getProperty("java.vendor", ""));
    }

    public static String getVersionWarningMessage() {
        return format("java_version_warning.message", System.getProperty("java.version", ""),
                String.valueOf(MINIMUM_VERSION));
    }

    private static String format(String key, String... args) {
        String pattern = ResourceManager.getInstance().getString(key);
        if (pattern == null) {
            pattern = key + " {0}";
        }
        return MessageFormat.format(pattern, (Object[]) args);
    }
}
