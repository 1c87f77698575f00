/*
 * Reversibly scrambles text and signs values with a SHA-256 digest. scramble and unscramble are
 * exact inverses built from steps that each undo themselves. sign appends a Base64 digest to the
 * value and scrambles the pair; verify undoes that and returns the value only if the digest still
 * matches.
 */
package com.talsano.android.asmaulhusna.util;

import android.text.TextUtils;
import android.util.Base64;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureText {
    // Splits the text into chunks of 10, moves the last half of the chunks to the front,
    // joins them with sep and swaps each pair of adjacent characters
    public static String scramble(String text, String sep) {
        // Before chunking, the text is reversed and its letter case swapped; unscramble undoes
        // these steps last.
        String[] chunks = splitChunks(StringUtils.swapCase(StringUtils.reverse(text)), 10);
        int t = chunks.length/2;
        String[] temp = new String[chunks.length];
        System.arraycopy(chunks, 0, temp, t, chunks.length-t);
        // With five chunks A B C D E, t is 2, so temp becomes D E A B C.
        System.arraycopy(chunks, chunks.length-t, temp, 0, t);

        String scrambled = StringUtils.join(temp, sep);
        return swapPairs(scrambled);
    }

    public static String unscramble(String scrambled, String sep) {
        String text = swapPairs(scrambled);
        // StringUtils.split treats sep as a set of characters and drops empty tokens, so "|||"
        // behaves like a single '|'.
        String[] chunks = StringUtils.split(text, sep);
        int t = chunks.length/2;
        String[] temp = new String[chunks.length];
        System.arraycopy(chunks, t, temp, 0, chunks.length-t);
        // Reverses the rotation: D E A B C with t = 2 gives back A B C D E.
        System.arraycopy(chunks, 0, temp, chunks.length-t, t);
        text = StringUtils.join(temp);
        return StringUtils.reverse(StringUtils.swapCase(text));
    }

    private static String[] splitChunks(String source, int size) {
        int chCount = source.length();
        // The chunk count is the length divided by size, rounded up; for example, 23 characters
        // give 3 chunks of 10, 10 and 3, with the last cut from index 20.
        String[] chunks = new String[(int) Math.ceil((double)chCount/(double)size)];
        for (int i = 0, c = chunks.length-1, pos = 0; i < c; i++, pos += size) {
        chunks[i] = source.substring(pos, pos+size);
        }
        chunks[chunks.length-1] = source.substring(chunks.length*size-size);
        return chunks;
    }
    private static String swapPairs(String text) {
        // Swaps each pair of adjacent characters; an odd last character stays in place
        int c = text.length();
        StringBuilder sb = new StringBuilder(c);
        int i;
        for (i = 0; i < c-1; i += 2) {
        // For "abcde" this yields "badce"; running it again restores the input.
        sb.append(text.charAt(i+1)).append(text.charAt(i));
        }
        if (i < c) {
        sb.append(text.charAt(c-1));
        }
        return sb.toString();
    }

    public static String sign(String value) {
        // Stays empty when SHA-256 is unavailable, so callers get "" rather than an exception.
        String signedVal = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(value.getBytes());
            String digest = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            signedVal = scramble(value+"{$$}"+digest, "|||");
        } catch (NoSuchAlgorithmException e) {
            Timber.d(e, "SHA-256 not available");
        }
        return signedVal;
    }

    public static String verify(String signedValue) {
        if (TextUtils.isEmpty(signedValue)) {
            return "";
        }
        String[] pair = StringUtils.splitByWholeSeparator(unscramble(signedValue, "|||"), "{$$}");
        // Anything other than exactly one value and one digest around the {$$} marker is rejected
        // with an empty string.
        if (pair.length != 2) {
            return "";
        }

        String value = pair[0];
        String digestToMatch = pair[1];
        String valueDigest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(value.getBytes());
            valueDigest = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Timber.d(e, "SHA-256 not available");
        }

        // A mismatch, whether from an altered value or an altered digest, returns "" rather than
        // throwing.
        if (valueDigest.equals(digestToMatch)) {
            return value;
        }

        return "";
    }
}
