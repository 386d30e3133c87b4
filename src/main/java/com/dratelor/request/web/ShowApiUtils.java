package com.dratelor.request.web;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signing of ShowApi requests: MD5 over the parameters sorted by name, each name followed by its
 * value, then the app secret.
 */
public class ShowApiUtils {

    private static final String SECRET = "YOUR_SHOWAPI_SECRET";

    /**
     * Signs textMap and puts the sign into params as "showapi_sign".
     */
    public static void addSign(Map<String, String> textMap, Map<String, String> params)
            throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(textMap).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        sb.append(SECRET);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        params.put("showapi_sign", String.format("%032x", new BigInteger(1, digest)));
    }
}
