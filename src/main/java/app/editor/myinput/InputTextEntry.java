package app.editor.myinput;

/**
 * Holds no fields. Used as the type that host.getStyle() returns in MyInputTextFragment.
 */
public class InputTextEntry {}
