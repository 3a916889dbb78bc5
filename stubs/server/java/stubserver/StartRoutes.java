/* The stand-in server's routes of the start-up chain: the splash ad (serviceUrlAlt + UrlPaths.appAd) and the ad
   image it points at, a PNG the server draws itself. */
package stubserver;

import com.dradaria.config.UrlPaths;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class StartRoutes {
    static final String AD_IMAGE = "/static/ad.png";

    private StartRoutes() {
    }

    static void register(StandInServer s) {
        byte[] png = adImage();
        s.route("/api" + UrlPaths.appAd, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("android_ad", s.baseUrl() + AD_IMAGE);
            data.put("ad_time", "3");
            return Reply.ok(data);
        });
        s.route(AD_IMAGE, req -> Reply.bytes("image/png", png));
    }

    /** A 360x640 ad: an orange page with a blue band, so it is told apart from the white splash. */
    private static byte[] adImage() {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf5a623));
        g.fillRect(0, 0, 360, 640);
        g.setColor(new Color(0x34a8ff));
        g.fillRect(0, 260, 360, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
