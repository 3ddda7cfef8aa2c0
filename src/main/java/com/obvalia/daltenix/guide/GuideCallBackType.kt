/*
 * Tells a guide's callback whether skip or another target was tapped.
 */
package com.obvalia.daltenix.guide

enum class GuideCallBackType {
    SKIP,
    OTHER
}
