/*
 * Computes a case-insensitive Levenshtein edit distance and formats it as a labelled string.
 */
package me.nortato.library.other;

import java.util.Locale;

public class LevenshteinDistance
{
    private LevenshteinDistance () { }

    public static int computeDistance(String x, String y) {
        x = x.toLowerCase(Locale.getDefault());
        y = y.toLowerCase(Locale.getDefault());
        // Keeps a single DP row, so memory grows only with y. Row 0 is 0..n, so an empty x yields
        // y.length(). Null inputs throw on toLowerCase.
        int[] dp = new int[y.length() + 1];

        for (int i = 0; i <= x.length(); i++) {
            int last = i;
            for (int j = 0; j <= y.length(); j++) {
                if (i == 0) dp[j] = j;
                else if (j > 0) {
                    // dp[j-1] still holds the previous row's diagonal here because each write is
                    // delayed one cell. Meanwhile last carries the current row's left value and
                    // dp[j] the value above. For example, kitten versus sitting gives 3.
                    int newValue = dp[j - 1];
                    if (x.charAt(i - 1) != y.charAt(j - 1))
                        newValue = Math.min(Math.min(newValue, last), dp[j]) + 1;
                    dp[j - 1] = last;
                    last = newValue;
                }
            }
            // The last cell never receives the delayed write inside the loop, so it is stored
            // here.
            if (i > 0) dp[y.length()] = last;
        }
        return dp[y.length()];
    }

    public static String formatDistance(String s, String t){
        return s + "-->" + t + ": " + computeDistance(s, t);
    }
}
