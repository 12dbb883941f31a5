/*
 * Holds a lookup table, filled once when the class loads, that gives each listed Edge constant a
 * fixed number from 1 to 6.
 */
package com.syvinor.spanishapp.manager;

/**
 * Maps {@link EdgeManager.Settings.Edge} constants to switch case indices.
 */
public final class EdgeEnumMapping {
    /**
     * Indexed by ordinal and sized to Edge.values(), so every constant has a slot; for example,
     * TOP gives 5 whatever its ordinal.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[EdgeManager.Settings.Edge.values().length];

    static {
        $EnumSwitchMapping$0[EdgeManager.Settings.Edge.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[EdgeManager.Settings.Edge.ALL.ordinal()] = 2;
        $EnumSwitchMapping$0[EdgeManager.Settings.Edge.START.ordinal()] = 3;
        $EnumSwitchMapping$0[EdgeManager.Settings.Edge.END.ordinal()] = 4;
        $EnumSwitchMapping$0[EdgeManager.Settings.Edge.TOP.ordinal()] = 5;
        $EnumSwitchMapping$0[EdgeManager.Settings.Edge.BOTTOM.ordinal()] = 6;
    }
}
