package com.welnofen.datatip.api.condition;

/**
 * Conditions under which a tooltip node is shown.
 */
public final class ConditionChecker {
    private ConditionChecker() {}

    /**
     * Marker type; TipModifiers keeps a list of them, empty by default.
     */
    public interface Condition {
    }
}
