/*
 * Abstract base for IOnItemSelected that leaves both selection callbacks to its subclasses.
 */
package ru.solvafen.time.tracker.appInterface;

public abstract class OnItemSelected implements IOnItemSelected{

}
