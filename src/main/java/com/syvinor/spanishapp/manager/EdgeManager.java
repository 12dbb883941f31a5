package com.syvinor.spanishapp.manager;

public class EdgeManager {
    public static class Settings {
        /** Which edges of a view a setting applies to. */
        public enum Edge {
            NONE, ALL, START, END, TOP, BOTTOM
        }
    }
}
