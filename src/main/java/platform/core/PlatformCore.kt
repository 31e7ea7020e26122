/*
 * Declares a class with no members beyond Kotlin's implicit public no-argument constructor.
 */
package platform.core

class PlatformCore
{

}
