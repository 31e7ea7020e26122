/*
 * Declares an empty class with no fields, members or behavior.
 */
package com.zaltevex.core.ui.pages.activitys.newsDetails

class DanmaKuData
