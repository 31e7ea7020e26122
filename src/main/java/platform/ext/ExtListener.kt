/*
 * Declares a member-less interface; implementing classes have nothing to override from it.
 */
package platform.ext

interface ExtListener
{

}
