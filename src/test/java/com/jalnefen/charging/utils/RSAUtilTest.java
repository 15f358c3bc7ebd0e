/*
 * Checks the request-signing helpers in two parts. The first part checks the content string built
 * from a parameter map: how keys are ordered, which entries are dropped, and how nested values are
 * written. The second part signs a fixed string with the loaded private key. It then checks the
 * result with the standard SHA256withRSA verifier against a public key read from a test resource,
 * for both the original and an altered string. Only the signing test needs loadPrivateKey to run
 * first.
 */
package com.jalnefen.charging.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilTest {

    @Test
    public void contentIsSortedAndLeavesOutEmptyValuesAndSign() {
        // A HashMap keeps no order, so the expected string shows that createContent sorts the keys
        // itself. It also drops the empty "method", the null "remark" and the "sign" entry.
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", "A01");
        params.put("deptId", "7");
        params.put("method", "");
        params.put("remark", null);
        params.put("sign", "old");
        assertEquals("deptId=7&orderNo=A01", RSAUtil.createContent(params));

        // The LinkedHashMap inserts realAmt first, yet isPrepayment comes first in the output, so
        // nested maps are written with sorted keys too. false stays an unquoted JSON boolean, and
        // the null userId is left out.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("realAmt", "1.00");
        item.put("isPrepayment", false);
        List<Map<String, Object>> details = new ArrayList<>();
        details.add(item);
        Map<String, Object> order = new HashMap<>();
        order.put("totalAmt", "1.00");
        order.put("details", details);
        order.put("userId", null);
        assertEquals("details=[{\"isPrepayment\":false,\"realAmt\":\"1.00\"}]&totalAmt=1.00",
                RSAUtil.createContentNew(order));
    }

    @Test
    public void signatureVerifiesWithThePublicHalf() throws Exception {
        RSAUtil.loadPrivateKey();
        String content = "deptId=7&orderNo=A01";
        String sign = new String(RSAUtil.sign(content));
        // The signature is checked to be one line, and it is decoded below with NO_WRAP.
        assertFalse(sign.contains("\n"));

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey());
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.NO_WRAP)));

        // Calling initVerify again resets the verifier. Changing deptId from 7 to 8 must make the
        // same signature fail.
        verifier.initVerify(publicKey());
        verifier.update("deptId=8&orderNo=A01".getBytes(StandardCharsets.UTF_8));
        assertFalse(verifier.verify(Base64.decode(sign, Base64.NO_WRAP)));
    }

    /**
     * Joins the trimmed Base64 body of the PEM, skipping the dashed BEGIN and END lines. The
     * decoded bytes are read as an X.509-encoded RSA public key.
     */
    private static PublicKey publicKey() throws Exception {
        StringBuilder pem = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                RSAUtilTest.class.getResourceAsStream("/backend/rsa_public_key.pem"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.startsWith("-----")) {
                pem.append(line.trim());
            }
        }
        byte[] der = Base64.decode(pem.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
