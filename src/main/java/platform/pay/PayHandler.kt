/*
 * Declares an interface with no members, giving implementers only this type to share.
 */
package platform.pay

interface PayHandler
{

}
