/*
 * Holds a guide's steps in order and the index of the one now shown. The getters answer for
 * builders[currentIndex], falling back to the sequence-wide options and pointer set through
 * Builder. getAnimation has no such fallback and returns null when the step has no text.
 */
package com.velvalix.frame.diandu.tourguide;

/**
 * Guide steps shown one after the other. A step's own options, text and pointer win over the
 * sequence's defaults.
 */
public class TourGuideSequence {
    public enum ListenerMode {
        OVERLAY_LISTENER, TOOLTIP_LISTENER
    }

    public TourGuideBuilder[] builders;
    public int currentIndex;
    private TourGuideOptions defaultOptions;
    private TourGuidePointer defaultPointer;
    private ListenerMode listenerMode;
    private TourGuideBuilder parent;

    public void bind(TourGuideBuilder parent) {
        this.parent = parent;
    }

    public TourGuideBuilder getBuilder() {
        // currentIndex is not range-checked here: builders must have been set through addSteps,
        // and the index must lie within them.
        return builders[currentIndex];
    }

    public TourGuideAnimation getAnimation() {
        return getBuilder().animation;
    }

    public TourGuidePointer getPointer() {
        TourGuidePointer own = getBuilder().pointer;
        return own != null ? own : defaultPointer;
    }

    public TourGuideOptions getOptions() {
        TourGuideOptions own = getBuilder().options;
        return own != null ? own : defaultOptions;
    }

    public static class Builder {
        private final TourGuideSequence sequence = new TourGuideSequence();

        public Builder addSteps(TourGuideBuilder... steps) {
            // The varargs array itself is stored, replacing any steps given before.
            sequence.builders = steps;
            return this;
        }

        public Builder setOptions(TourGuideOptions options) {
            sequence.defaultOptions = options;
            return this;
        }

        public Builder setPointer(TourGuidePointer pointer) {
            sequence.defaultPointer = pointer;
            return this;
        }

        public Builder setListenerMode(ListenerMode mode) {
            sequence.listenerMode = mode;
            return this;
        }

        public TourGuideSequence build() {
            return sequence;
        }
    }
}
