/*
 * Declares an empty interface; implementers gain the type but no required functions or properties.
 */
package platform.base

interface PlatformInfo
{

}
