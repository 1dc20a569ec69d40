// Stand-in for the IDE's AnActionEvent: the input event, data context, place and presentation of one action call.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IDE's AnActionEvent, the action manager and modifiers passed to the constructor are
 * dropped, so this event offers no getModifiers or getActionManager.
 */
public class AnActionEvent {
    private final InputEvent inputEvent;
    @NotNull private final DataContext dataContext;
    @NotNull private final String place;
    @NotNull private final Presentation presentation;

    public AnActionEvent(@Nullable InputEvent inputEvent, @NotNull DataContext dataContext, @NotNull String place,
                         @NotNull Presentation presentation, @NotNull ActionManager actionManager, int modifiers) {
        this.inputEvent = inputEvent;
        this.dataContext = dataContext;
        this.place = place;
        this.presentation = presentation;
    }

    @Nullable
    public InputEvent getInputEvent() {
        return inputEvent;
    }

    @NotNull
    public DataContext getDataContext() {
        return dataContext;
    }

    @NotNull
    public String getPlace() {
        return place;
    }

    @NotNull
    public Presentation getPresentation() {
        return presentation;
    }

    @Nullable
    public Project getProject() {
        return CommonDataKeys.PROJECT.getData(dataContext);
    }

    // The input event being dispatched, or a click on the component when the action was not started by one.
    @NotNull
    static InputEvent currentInputEvent(@NotNull Component component) {
        final AWTEvent current = EventQueue.getCurrentEvent();
        if (current instanceof InputEvent) {
            return (InputEvent) current;
        }
        return new MouseEvent(component, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 0, 0, 1, false,
                MouseEvent.BUTTON1);
    }
}
