/*
 * Open base for service repositories with no sources, implementing PlatformListener.
 */
package com.solvevo.architecture_core.base.repository

import platform.base.PlatformListener

open class BaseRepositoryService : PlatformListener
