/*
 * Declares an empty public class in the UI package, with no members.
 */
package ru.solvafen.time.tracker.ui;

public class AdViewController {
}
