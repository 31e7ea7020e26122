package com.solvevo.architecture_core.base.repository

import platform.base.PlatformConfig
import platform.base.PlatformInfo
import platform.base.PlatformListener

/**
 * Base for repositories holding both a PlatformConfig remote source and a PlatformInfo local
 * source.
 */
open class BaseRepositoryBoth<T: PlatformConfig, R: PlatformInfo>(
    val remoteDataSource: T,
    val localDataSource: R
) : PlatformListener
