/*
 * Recomputes a signed query's sign from its own parameters, asserts it matches, and returns what
 * remains for further checks.
 */
package support;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rule both signed query strings follow: sign = md5(md5(sorted key=value pairs joined by "&")
 * + "&t=" + t).
 */
public final class Signing {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x left-pads the hex, so a digest starting with zero bytes still gives 32 characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Checks the query's sign and returns its other parameters, sorted. */
    public static Map<String, String> assertSigned(String query) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            // Splits at the first '=' only, so a value holding '=' stays whole; a repeated key
            // keeps its last value.
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // sign and t come out before joining, so neither is part of the signed text.
        String sign = params.remove("sign");
        String t = params.remove("t");
        StringBuilder signed = new StringBuilder();
        // TreeMap iterates keys in ascending order, so b=2&a=1 joins as a=1&b=2.
        for (Map.Entry<String, String> param : params.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        assertEquals(md5(md5(signed.toString()) + "&t=" + t), sign);
        return params;
    }
}
