package com.kwai.auth.utils;

/**
 * A dotted version such as 11.7.31, compared part by part as numbers; a missing part counts as 0.
 */
class AppVersion implements Comparable<AppVersion> {
    private final int[] parts;

    private AppVersion(int[] parts) {
        this.parts = parts;
    }

    /**
     * Null when the text is null or not a dotted list of numbers.
     */
    static AppVersion of(String version) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return null;
        }
        String[] texts = version.split("\\.");
        int[] parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = Integer.parseInt(texts[i]);
        }
        return new AppVersion(parts);
    }

    @Override
    public int compareTo(AppVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }
}
