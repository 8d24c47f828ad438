/*
 * Abstract base implementing IActionOKCancel without declaring members of its own.
 */
package ru.solvafen.time.tracker.components;

public abstract class ActionOkCancel implements IActionOKCancel {
}
