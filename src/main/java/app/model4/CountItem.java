/*
 * Declares no members; all of its state is inherited from CarRecommendInfo.
 */
package app.model4;

import evbevik.CarRecommendInfo;

public class CountItem extends CarRecommendInfo {
}
