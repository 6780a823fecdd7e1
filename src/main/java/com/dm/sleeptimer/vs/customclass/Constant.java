/*
 * Shared string constants: two package-prefixed action names and three short keys, each key equal
 * to its own field name.
 */
package com.dm.sleeptimer.vs.customclass;

public class Constant {
    public static final String STARTFOREGROUND_ACTION = "com.dm.sleeptimer.vs.action.startforeground";
    public static final String STOPFOREGROUND_ACTION = "com.dm.sleeptimer.vs.action.stopforeground";
    public static final String EXTEND = "EXTEND";
    public static final String REQUEST = "REQUEST";
    public static final String CLEARTIMER = "CLEARTIMER";
}
