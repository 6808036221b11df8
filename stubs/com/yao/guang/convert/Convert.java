package com.yao.guang.convert;

import android.util.Base64;

import com.yao.guang.SceneSdk;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the YaoGuang SDK's request signing and encoding (com.yao.guang.convert.Convert; the SDK is not
 * served). Its own scheme, not the SDK's: a signature is the SHA-256 hex of the text with the app key
 * appended (a JSON object as its keys sorted, "k=v" joined by "&"); encoding is Base64 of the UTF-8 text.
 */
public final class Convert {
    private Convert() {}

    public static String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((text + SceneSdk.getParams().appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) keys.add(it.next());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) sb.append('&');
            sb.append(k).append('=').append(json.opt(k));
        }
        return sign(sb.toString());
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encode(JSONObject json) {
        return encode(json.toString());
    }
}
