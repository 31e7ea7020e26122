/*
 * Open base for repositories without data sources, implementing PlatformListener.
 */
package com.solvevo.architecture_core.base.repository

import platform.base.PlatformListener

open class BaseRepositoryNothing : PlatformListener
