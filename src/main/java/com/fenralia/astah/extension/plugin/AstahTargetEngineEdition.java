/*
 * Holds one known edition name and tests whether a plugin's comma-separated target list includes
 * it. The constructor rejects any name outside the known set. A null, empty, "all" or "*" list
 * matches every edition. Otherwise the list is lowercased, and each trimmed entry is tested
 * against the aliases for this edition.
 */
package com.fenralia.astah.extension.plugin;

import java.util.HashSet;
import java.util.Set;

public class AstahTargetEngineEdition
{
    /**
     * These are lowercase because entries are lowercased before they are compared.
     */
    static final String umlName = "UML".toLowerCase();
    static final String sysMlName = "sysML".toLowerCase();
    static final String gsnName = "gsn".toLowerCase();
    private final String edition;

    /**
     * The lookup is case-sensitive and uses these exact spellings; for example, "uml" is rejected
     * while "UML" is accepted.
     */
    private static final Set KNOWN_EDITIONS = new HashSet();

    static
    {
        KNOWN_EDITIONS.add("professional");
        KNOWN_EDITIONS.add("UML");
        KNOWN_EDITIONS.add("community");
        KNOWN_EDITIONS.add("think");
        KNOWN_EDITIONS.add("sysML");
        KNOWN_EDITIONS.add("gsn");
    }

    public AstahTargetEngineEdition(String _edition)
    {
        if (!KNOWN_EDITIONS.contains(_edition))
            throw new IllegalArgumentException("doesn't support engine.");
        edition = _edition;
    }

    public boolean isTarget(String targetEditions)
    {
        if (targetEditions == null || targetEditions.equals("") ||
                isAllTarget(targetEditions)) return true;
        String targets = targetEditions.toLowerCase();
        // The check runs again after lowercasing, so "ALL" also matches. Only a list that is
        // entirely "all" or "*" counts; as one entry, as in "uml,all", it matches nothing.
        if (isAllTarget(targets)) return true;
        String splitstr = ",";
        // Entries are comma separated and trimmed, so "pro, uml" gives "uml".
        String[] targetArr = targets.split(splitstr);
        boolean match = false;
        for (String s : targetArr)
        {
            s = s.trim();
            // The results are ORed over all entries, so one alias is enough. For example, edition
            // "sysML" with "pro, sys" returns true.
            if (edition.equals("professional")) match |= isProfessional(s);
            if (edition.equals("UML")) match |= isUml(s);
            if (edition.equals("community")) match |= isCommunity(s);
            if (edition.equals("think")) match |= isThink(s);
            if (edition.equals("sysML")) match |= isSysMl(s);
            if (edition.equals("gsn")) match |= isGsn(s);
        }
        return match;
    }

    private boolean isAllTarget(String s)
    {
        return (s.equals("all") || s.equals("*"));
    }

    private boolean isProfessional(String s)
    {
        return (s.equals("pro") || s.equals("professional"));
    }

    private boolean isUml(String s)
    {
        return (s.equals(umlName));
    }

    private boolean isCommunity(String s)
    {
        return (s.equals("com") || s.equals("community"));
    }

    private boolean isThink(String s)
    {
        return (s.equals("think"));
    }

    private boolean isSysMl(String s)
    {
        return (s.equals(sysMlName) || s.equals("sysML")
                || s.equals("sys"));
    }

    private boolean isGsn(String s)
    {
        return (s.equals(gsnName) || s.equals("gsn"));
    }
}
