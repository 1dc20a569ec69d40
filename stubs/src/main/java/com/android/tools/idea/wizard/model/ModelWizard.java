// Stand-in for Android Studio's ModelWizard: steps shown one after the other in a card panel; finishing hands the models over.
package com.android.tools.idea.wizard.model;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ModelWizard {
    @NotNull
    private final List<ModelWizardStep<?>> steps;
    private final CardLayout cards = new CardLayout();
    private final JPanel contentPanel = new JPanel(cards);
    private final List<Consumer<Boolean>> resultListeners = new ArrayList<>();
    private int current;

    private ModelWizard(@NotNull List<ModelWizardStep<?>> steps) {
        this.steps = steps;
        final Facade facade = new Facade();
        // Unlike Android Studio's wizard, every added step is shown in order: no step can hide
        // itself, and steps are not told when they are entered or left.
        for (int i = 0; i < steps.size(); i++) {
            final ModelWizardStep<?> step = steps.get(i);
            step.onWizardStarting(facade);
            final JPanel page = new JPanel(new BorderLayout());
            if (!step.getTitle().isEmpty()) {
                final JLabel title = new JLabel(step.getTitle());
                title.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
                page.add(title, BorderLayout.NORTH);
            }
            page.add(step.getComponent(), BorderLayout.CENTER);
            contentPanel.add(page, String.valueOf(i));
        }
    }

    @NotNull
    public JComponent getContentPanel() {
        return contentPanel;
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public boolean onLastStep() {
        return current >= steps.size() - 1;
    }

    /** Shows the next step; on the last step, finishes: each model's handleFinished() runs once. */
    public void goForward() {
        if (!onLastStep()) {
            cards.show(contentPanel, String.valueOf(++current));
            return;
        }
        final Set<WizardModel> models = new LinkedHashSet<>();
        for (ModelWizardStep<?> step : steps) {
            models.add(step.getModel());
        }
        for (WizardModel model : models) {
            model.handleFinished();
        }
        fireResult(true);
    }

    public void goBack() {
        if (canGoBack()) {
            cards.show(contentPanel, String.valueOf(--current));
        }
    }

    public void cancel() {
        fireResult(false);
    }

    /** The listener is told true when the wizard finished, false when it was cancelled. */
    public void addResultListener(@NotNull Consumer<Boolean> listener) {
        resultListeners.add(listener);
    }

    private void fireResult(boolean finished) {
        for (Consumer<Boolean> listener : new ArrayList<>(resultListeners)) {
            listener.accept(finished);
        }
    }

    /** What a step may do with its wizard. */
    public final class Facade {
        private Facade() {
        }

        public void cancel() {
            ModelWizard.this.cancel();
        }
    }

    public static final class Builder {
        private final List<ModelWizardStep<?>> steps = new ArrayList<>();

        @NotNull
        public Builder addStep(@NotNull ModelWizardStep<?> step) {
            steps.add(step);
            return this;
        }

        @NotNull
        public ModelWizard build() {
            return new ModelWizard(new ArrayList<>(steps));
        }
    }
}
