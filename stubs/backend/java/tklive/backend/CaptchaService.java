// Stand-in for the image-captcha service behind the backend replacement's app/user/login-captcha:
// it makes a sum to work out ("3+5="), draws it as a PNG (seven-segment figures, so no fonts are
// needed) and keeps the answer under a request id until the login that sends it. It records the
// questions it drew, where a test reads what the user would see in the image.
package tklive.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class CaptchaService {

    /** Segments a..g (top, top right, bottom right, bottom, bottom left, top left, middle) lit per digit. */
    private static final int[] DIGITS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};
    private static final int CELL = 24;
    private static final int HEIGHT = 40;

    static final class Captcha {
        final String requestId;
        final String question;
        final int answer;
        final long issuedAt;

        Captcha(String requestId, String question, int answer, long issuedAt) {
            this.requestId = requestId;
            this.question = question;
            this.answer = answer;
            this.issuedAt = issuedAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Captcha> open = new HashMap<>();
    private String lastQuestion;

    synchronized Captcha issue(long now) {
        int a = 1 + random.nextInt(9);
        int b = 1 + random.nextInt(9);
        Captcha captcha = new Captcha(Long.toHexString(random.nextLong()), a + "+" + b + "=", a + b, now);
        open.put(captcha.requestId, captcha);
        lastQuestion = captcha.question;
        return captcha;
    }

    /** The captcha of requestId, removed: an answer is checked once. Null when unknown. */
    synchronized Captcha take(String requestId) {
        return open.remove(requestId);
    }

    /** The image of an open captcha, or null. */
    synchronized byte[] png(String requestId) throws IOException {
        Captcha captcha = open.get(requestId);
        if (captcha == null) {
            return null;
        }
        String text = captcha.question;
        BufferedImage image = new BufferedImage(CELL * text.length() + 8, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), HEIGHT);
        g.setColor(new Color(0x33, 0x33, 0x99));
        for (int i = 0; i < text.length(); i++) {
            drawChar(g, text.charAt(i), 4 + i * CELL, 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The question drawn in the last image, as the user reads it ("3+5="). */
    public synchronized String lastQuestion() {
        return lastQuestion;
    }

    private static void drawChar(Graphics2D g, char c, int x, int y) {
        int w = 14;
        int h = 14;
        int t = 3;
        if (c == '+') {
            g.fillRect(x, y + h - 1, w, t);
            g.fillRect(x + w / 2 - 1, y + h / 2, t, h);
        } else if (c == '=') {
            g.fillRect(x, y + h - 4, w, t);
            g.fillRect(x, y + h + 3, w, t);
        } else {
            int s = DIGITS[c - '0'];
            if ((s & 0x40) != 0) g.fillRect(x, y, w, t);
            if ((s & 0x20) != 0) g.fillRect(x + w - t, y, t, h);
            if ((s & 0x10) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((s & 0x08) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((s & 0x04) != 0) g.fillRect(x, y + h, t, h);
            if ((s & 0x02) != 0) g.fillRect(x, y, t, h);
            if ((s & 0x01) != 0) g.fillRect(x, y + h - 1, w, t);
        }
    }
}
