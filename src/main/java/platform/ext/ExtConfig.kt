/*
 * Declares an interface with no functions or properties for implementers to supply.
 */
package platform.ext

interface ExtConfig
{

}
