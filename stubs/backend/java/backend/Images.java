/*
 * Part of the backend stand-in: the pictures it sends, made as plain images, one solid shape
 * each. Lot pictures are kept as a camera hands them over, turned a quarter to the left, which
 * the app's Utilities.rotaledByteArr turns back.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class Images {

    public static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** A banner: a solid band of the given colour (hex RGB). */
    public static byte[] banner(String rgb) {
        BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, 320, 100);
        g.dispose();
        return png(image);
    }

    /**
     * Picture number `position` of a lot: upright it is 160 wide and 120 high, in a colour of
     * its own, with a white bar along its top edge; it is sent turned a quarter to the left.
     */
    public static byte[] lotPicture(int itemNo, int position) {
        BufferedImage upright = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = upright.createGraphics();
        g.setColor(Color.getHSBColor(((itemNo * 7 + position) % 12) / 12f, 0.6f, 0.8f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 12);
        g.dispose();
        BufferedImage turned = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                turned.setRGB(y, 159 - x, upright.getRGB(x, y));
            }
        }
        return png(turned);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
