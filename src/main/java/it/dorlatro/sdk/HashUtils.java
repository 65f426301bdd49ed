/*
 * Produces hex digests of strings and a SHA-256 signature over a sorted payload.
 * buildSignatureBase copies the payload, adds app_id and app_key from SdkState, and joins the
 * values in key order with colons. addDigest hashes that string and stores the result under
 * "digest". SdkState.appId and appKey should be set before signing; otherwise the base holds "0"
 * and an empty segment.
 */
package it.dorlatro.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class HashUtils {
    static String normalizeAlgorithm(String algorithm) {
        // Only names starting with lowercase m or s are rewritten, and only the first match is
        // changed. For example, "sha256" becomes "SHA-256" and "md5" becomes "MD5", while
        // "SHA-256" passes through unchanged.
        if ( algorithm.startsWith("m") ) {
            algorithm = Pattern.compile("md").matcher(algorithm).replaceFirst("MD");
        } else if ( algorithm.startsWith("s") ) {
            algorithm = Pattern.compile("sha").matcher(algorithm).replaceFirst("SHA-");
        }
        return algorithm;
    }

    /**
     * Calculates a hex digest of a string using the algorithm specified
     * @param algorithm algorithm name, e.g. md5, sha256 or SHA-256
     * @param message the string to hash
     * @return a string that is hexadecimal representation of the digest
     */
    static String hexDigest(String algorithm, String message) {
        // A null message gives an empty string, and an unknown algorithm gives null.
        if (message == null) return "";
        algorithm = normalizeAlgorithm(algorithm);

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hexString = new StringBuilder();
        messageDigest.update(message.getBytes());

        byte messageDigestBytes[] = messageDigest.digest();
        for (byte messageDigestByte : messageDigestBytes) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff". A
            // single-digit result such as "a" is padded to "0a", so each byte yields two
            // characters.
            String hex = Integer.toHexString(0xFF & messageDigestByte);
            if (hex.length() == 1) hexString.append(0);
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * The digest is computed before a null payload is replaced, so in that case it covers only
     * app_id and app_key. A non-null map is modified in place and returned.
     */
    static SortedMap addDigest(SortedMap payload) {
        String digestString = hexDigest("SHA-256", buildSignatureBase(payload));

        if (payload == null) payload = new TreeMap();
        payload.put("digest", digestString);
        return payload;
    }

    static String buildSignatureBase(SortedMap payload) {
        StringBuilder baseString = new StringBuilder();

        SortedMap payloadMappedToApp = new TreeMap();
        if (payload != null)
            payloadMappedToApp.putAll(payload);
        // The TreeMap sorts keys, and a payload entry with the same key is overwritten. Values
        // must be Strings or the cast fails. For example, {"a":"x"} with appId 1 and appKey "k"
        // gives "x:1:k".
        payloadMappedToApp.put("app_id", String.valueOf(SdkState.appId));
        payloadMappedToApp.put("app_key", SdkState.appKey);

        for (Object o : payloadMappedToApp.entrySet()) {
            Map.Entry mapEntry = (Map.Entry) o;
            if (mapEntry.getValue() != null) {
                baseString.append((String) mapEntry.getValue());
            }
            baseString.append(":");
        }

        String signature = baseString.toString();
        // The map always holds at least two entries, so there is a trailing colon to drop.
        signature = signature.substring(0, signature.length() - 1);
        return signature;
    }
}
