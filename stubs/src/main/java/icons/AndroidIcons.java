// Stand-in for Android Studio's AndroidIcons: small coloured Swing icons, as no image resources exist.
package icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

/**
 * Draws each icon once, at class load, as a 16x16 rounded square of one colour in place of Android
 * Studio's images.
 */
public final class AndroidIcons {
    public static final Icon Android = icon(new Color(0x78C257));

    private AndroidIcons() {
    }

    public static final class Ddms {
        public static final Icon Emulator2 = icon(new Color(0x5C8DD6));
        public static final Icon RealDevice = icon(new Color(0x4A4A4A));

        private Ddms() {
        }
    }

    /** A 16x16 rounded square of the colour. */
    @NotNull
    static Icon icon(@NotNull Color color) {
        final BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillRoundRect(2, 2, 12, 12, 4, 4);
        g.dispose();
        return new ImageIcon(image);
    }
}
