package visionbean

import bitmap.Vector3

/**
 * The colour reading of a cover that a card's background follows: ratio is the cover's dominant
 * hue, point carries it as offsetX.
 */
data class VisionBgBean(
    val ratio: Float,
    val point: Vector3?
)
