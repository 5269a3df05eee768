// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): the UI configuration read from the
// app's JSON (res/raw/uiextensions_config); the stand-in keeps the text and builds no UI from it.
package com.foxit.uiextensions.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Config {
    private final String json;

    public Config(InputStream stream) {
        String text = "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
        json = text;
    }

    public String getJson() {
        return json;
    }
}
