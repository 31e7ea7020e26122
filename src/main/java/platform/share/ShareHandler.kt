/*
 * Declares an empty interface, which imposes no methods on any class implementing it.
 */
package platform.share

interface ShareHandler
{

}
