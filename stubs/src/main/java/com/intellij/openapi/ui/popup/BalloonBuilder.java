// Stand-in for the IDE's BalloonBuilder: makes a Balloon.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.NotNull;

public interface BalloonBuilder {
    @NotNull
    Balloon createBalloon();
}
