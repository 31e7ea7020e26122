/*
 * Declares a class with no members, constructible only through Kotlin's implicit no-argument
 * constructor.
 */
package platform.util

class UtilHolder
{

}
