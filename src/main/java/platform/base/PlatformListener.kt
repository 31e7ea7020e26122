/*
 * Declares an interface without members, so implementing it adds no callbacks to override.
 */
package platform.base

interface PlatformListener
{

}
