package com.solvevo.architecture_core.base.repository

import platform.base.PlatformConfig
import platform.base.PlatformListener

/**
 * Base for repositories with a single PlatformConfig remote source.
 */
open class BaseRepositoryRemote<T: PlatformConfig>(val remoteDataSource: T) : PlatformListener
