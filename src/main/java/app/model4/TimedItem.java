/*
 * Declares no members; all of its state is inherited from ApiRequestInfo.
 */
package app.model4;

import audiobook.ApiRequestInfo;

public class TimedItem extends ApiRequestInfo {
}
