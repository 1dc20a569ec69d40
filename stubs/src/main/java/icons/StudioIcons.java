// Stand-in for Android Studio's StudioIcons: small coloured Swing icons, as no image resources exist.
package icons;

import java.awt.Color;

import javax.swing.Icon;

public final class StudioIcons {
    private StudioIcons() {
    }

    public static final class Shell {
        private Shell() {
        }

        public static final class Filetree {
            public static final Icon ANDROID_MODULE = AndroidIcons.icon(new Color(0x3DDC84));

            private Filetree() {
            }
        }
    }
}
