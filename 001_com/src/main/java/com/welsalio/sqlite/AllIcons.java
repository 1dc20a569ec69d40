/*
 * Holds the plug-in's icons as constants that are built once when the class loads. Each constant
 * is a PlainIcon that paints a rounded square of one colour, 16 pixels on a side except ROOM_60 at
 * 60. createErrorIcon wraps any icon so that it paints that icon first and then a dot over its
 * lower right quarter. The wrapper keeps the wrapped icon's size. The class cannot be
 * instantiated.
 */
package com.welsalio.sqlite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The plug-in's own icons. No image files ship with the plug-in, so each is a plain painted square of its colour.
 */
public final class AllIcons {
    public static final Icon ADD = new PlainIcon(new Color(0x59A869), 16);
    public static final Icon REMOVE = new PlainIcon(new Color(0xDB5860), 16);
    public static final Icon ANDRIOD = new PlainIcon(new Color(0xA4C639), 16);
    public static final Icon XRAY = new PlainIcon(new Color(0x6B57A5), 16);
    public static final Icon DATA_SOURCE = new PlainIcon(new Color(0x3D7FC1), 16);
    public static final Icon DATABASE = new PlainIcon(new Color(0x40B6E0), 16);
    public static final Icon TABLE = new PlainIcon(new Color(0x9AA7B0), 16);
    public static final Icon COLUMN = new PlainIcon(new Color(0xC9CCD6), 16);
    public static final Icon PRIMARY_KEY = new PlainIcon(new Color(0xE8C34C), 16);
    public static final Icon FOREIGN_KEY = new PlainIcon(new Color(0x8DB7E0), 16);
    public static final Icon DIAGRAM = new PlainIcon(new Color(0x62B543), 16);
    public static final Icon FUNCTION = new PlainIcon(new Color(0xF98B9E), 16);
    public static final Icon GO_TO = new PlainIcon(new Color(0x389FD6), 16);
    public static final Icon SAVE_AS = new PlainIcon(new Color(0x7F8B91), 16);
    public static final Icon WARNING = new PlainIcon(new Color(0xEDA200), 16);
    public static final Icon PROPERTIES = new PlainIcon(new Color(0xAFB1B3), 16);
    public static final Icon ROOM = new PlainIcon(new Color(0x3DDC84), 16);
    /**
     * Same colour as ROOM but 60 pixels wide and high; PlainIcon scales its margin and corner arcs
     * with the size, giving a 58 by 58 square with 15-pixel arcs.
     */
    public static final Icon ROOM_60 = new PlainIcon(new Color(0x3DDC84), 60);
    public static final Icon SQL = new PlainIcon(new Color(0xCC7832), 16);
    public static final Icon SQLITE = new PlainIcon(new Color(0x0F80CC), 16);
    public static final Icon SQLITE_CONSOLE = new PlainIcon(new Color(0x0B5E96), 16);
    public static final Icon FIRST_PAGE = new PlainIcon(new Color(0x6E6E6E), 16);
    public static final Icon PREVIOUS_PAGE = new PlainIcon(new Color(0x8C8C8C), 16);
    public static final Icon NEXT_PAGE = new PlainIcon(new Color(0x8C8C8C), 16);
    public static final Icon LAST_PAGE = new PlainIcon(new Color(0x6E6E6E), 16);

    /**
     * Colour of the dot that createErrorIcon paints over the wrapped icon.
     */
    private static final Color ERROR_MARK = new Color(0xE05555);

    private AllIcons() {
    }

    /**
     * The given icon with an error mark in its lower right corner.
     */
    @NotNull
    public static Icon createErrorIcon(@NotNull final Icon icon) {
        return new Icon() {
            @Override
            public void paintIcon(final Component component, final Graphics g, final int x, final int y) {
                icon.paintIcon(component, g, x, y);
                g.setColor(ERROR_MARK);
                // The dot starts at the icon's centre and is half as wide and high as the icon, so
                // it fills the lower right quarter: for a 16-pixel icon it is an 8 by 8 circle at
                // x+8, y+8. It is painted after the wrapped icon, so it lies on top.
                g.fillOval(x + getIconWidth() / 2, y + getIconHeight() / 2, getIconWidth() / 2, getIconHeight() / 2);
            }

            @Override
            public int getIconWidth() {
                // Width and height are taken from the wrapped icon, so adding the mark never
                // changes the space the icon takes in a layout.
                return icon.getIconWidth();
            }

            @Override
            public int getIconHeight() {
                return icon.getIconHeight();
            }
        };
    }

    /**
     * Icon painted from a colour and a side length alone, with no image behind it.
     */
    private static final class PlainIcon implements Icon {
        private final Color color;
        private final int size;

        PlainIcon(final Color color, final int size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public void paintIcon(final Component component, final Graphics g, final int x, final int y) {
            g.setColor(color);
            // Leaves a one-pixel margin on every side and rounds the corners by a quarter of the
            // size: a 16-pixel icon paints a 14 by 14 square at x+1, y+1 with 4-pixel arcs.
            g.fillRoundRect(x + 1, y + 1, size - 2, size - 2, size / 4, size / 4);
        }

        @Override
        public int getIconWidth() {
            // Reports the full size including the margin, so the margin pixels are left unpainted.
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }
}
