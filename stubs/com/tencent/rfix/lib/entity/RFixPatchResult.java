/* Stand-in for the hot-patch SDK's install result (Tencent RFix), which can't be had here. */
package com.tencent.rfix.lib.entity;

public class RFixPatchResult {
}
