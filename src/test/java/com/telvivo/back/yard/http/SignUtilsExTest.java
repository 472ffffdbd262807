/*
 * Checks SignUtilsEx.createSign against a signature built here by hand from the stated rule.
 */
package com.telvivo.back.yard.http;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SignUtilsExTest {

    /** Keys sorted, empty values left out, the key appended, the md5 in upper-case hex. */
    @Test
    public void signsSortedNonEmptyParamsWithTheKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("nickName", "阿杰");
        // Both the empty value and the null value are absent from the expected string.
        params.put("code", "");
        params.put("avatar", null);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("nickName=阿杰&phone=13800000001&key=" + SignUtilsEx.KEY).getBytes(StandardCharsets.UTF_8));
        // A BigInteger with sign 1 keeps the digest positive, and %032X pads it to 32 upper-case
        // hex digits, so leading zero bytes are kept.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), SignUtilsEx.createSign(params));
    }
}
