/*
 * Declares an interface with no members, so an implementing class need not provide any methods.
 */
package platform.auth

interface AuthHandler
{

}
