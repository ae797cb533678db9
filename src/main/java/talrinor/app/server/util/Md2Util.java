/*
 * Declares a public class with no fields or methods of its own.
 */
package talrinor.app.server.util;

public class Md2Util {
}
