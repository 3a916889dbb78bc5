package com.bravirel.app.crawler.a;

import com.bravirel.app.crawler.util.CrawlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Asset reader of the module. */
public class a_2 {
    /** The text of the asset, or null when it is missing or the module is not initialised. */
    public static String c(String assetName) {
        if (CrawlerUtil.appContext == null) {
            return null;
        }
        try (InputStream in = CrawlerUtil.appContext.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
