/*
 * An Application subclass that declares no members of its own.
 */
package com.zenmerix.corelib;

import android.app.Application;

public class CorelibApplication extends Application {
}
