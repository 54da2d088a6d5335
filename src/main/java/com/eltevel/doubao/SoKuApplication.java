/*
 * Adds nothing to DouBaoApplication, so it starts up and behaves exactly the same.
 */
package com.eltevel.doubao;

public class SoKuApplication extends DouBaoApplication {

}
