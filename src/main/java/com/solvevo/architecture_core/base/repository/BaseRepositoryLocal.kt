/*
 * Open base for repositories holding one PlatformInfo source, implementing PlatformListener.
 */
package com.solvevo.architecture_core.base.repository

import platform.base.PlatformInfo
import platform.base.PlatformListener

open class BaseRepositoryLocal<T: PlatformInfo>(val remoteDataSource: T) : PlatformListener
