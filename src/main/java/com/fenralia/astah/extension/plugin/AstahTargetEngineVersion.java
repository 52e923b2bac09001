package com.fenralia.astah.extension.plugin;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class AstahTargetEngineVersion implements Comparable
{
    private String major = "*";
    private String minor = "*";
    private String micro = "*";
    /**
     * A valid part is a run of digits, which may be empty, or a single "*".
     */
    private static final Pattern VERSION_PART_PATTERN = Pattern.compile("[0-9]*|\\*");

    public AstahTargetEngineVersion(String targetVersion)
    {
        // A null or empty version leaves all three parts as "*", which compares equal to any
        // version.
        if (targetVersion == null) targetVersion = "";
        parse(targetVersion);
    }

    private void parse(String targetVersion)
    {
        if (targetVersion.isEmpty()) return;

        // The dots are returned as tokens, so each part is followed by a "." token that is
        // skipped.
        StringTokenizer st = new StringTokenizer(targetVersion, ".", true);

        String majorStr = st.nextToken();
        if(!isValidPart(majorStr)){
            throw new IllegalArgumentException();
        }
        major = majorStr;
        if(!st.hasMoreTokens()) return;
        st.nextToken();

        String minorStr = st.nextToken();
        if(!isValidPart(minorStr)){
            throw new IllegalArgumentException();
        }
        minor = minorStr;
        if(!st.hasMoreTokens()) return;
        st.nextToken();

        String microStr = st.nextToken();
        if(!isValidPart(microStr)){
            throw new IllegalArgumentException();
        }
        micro = microStr;
        if(st.hasMoreTokens()) {
            throw new IllegalArgumentException();
        }
    }

    private boolean isValidPart(String part){
        if(part.isEmpty()) return true;
        return VERSION_PART_PATTERN.matcher(part).matches();
    }

    public String getMajor()
    {
        return major;
    }

    public String getMinor()
    {
        return minor;
    }

    public String getMicro()
    {
        return micro;
    }

    public int compareTo(AstahTargetEngineVersion otherTargetEngineVersion) {
        int result = comparePart(this.getMajor(), otherTargetEngineVersion.getMajor());
        if(result != 0) return result;
        result = comparePart(this.getMinor(), otherTargetEngineVersion.getMinor());
        if(result != 0) return result;
        return comparePart(this.getMicro(), otherTargetEngineVersion.getMicro());
    }

    private int comparePart(String part1, String part2){
        // A wildcard on either side makes the parts equal. For example, "7.*" compared with
        // "7.2.1" gives 0.
        if(part1.equals(part2)) return 0;
        if(part1.equals("*")) return 0;
        if(part2.equals("*")) return 0;
        // Compared as numbers: leading zeros are ignored and a longer part is larger.
        String digits1 = part1.replaceFirst("^0+", "");
        String digits2 = part2.replaceFirst("^0+", "");
        if(digits1.length() != digits2.length()) return digits1.length() - digits2.length();
        // When the digit strings have the same length, text order equals numeric order; for
        // example, "010" and "9" become "10" and "9", and the longer one is larger.
        return digits1.compareTo(digits2);
    }

    @Override
    public int compareTo(Object o) {
        // This bridge serves the raw Comparable type; any object that is not an
        // AstahTargetEngineVersion fails the cast with ClassCastException.
        return compareTo((AstahTargetEngineVersion)o);
    }
}
