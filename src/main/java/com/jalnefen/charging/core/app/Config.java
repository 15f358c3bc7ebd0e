/*
 * Global debug switch read by Logger and the application's log setup.
 */
package com.jalnefen.charging.core.app;

public class Config {

    public static final boolean DEBUG = true;

}
