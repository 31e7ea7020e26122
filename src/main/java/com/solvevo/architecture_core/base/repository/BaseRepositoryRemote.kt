package com.solvevo.architecture_core.base.repository

import platform.base.PlatformConfig2
import platform.base.PlatformListener

/**
 * Base for repositories with a single PlatformConfig2 remote source.
 */
open class BaseRepositoryRemote<T: PlatformConfig2>(val remoteDataSource: T) : PlatformListener
