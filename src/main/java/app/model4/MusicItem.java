/*
 * Declares no members of its own beyond those inherited from AudiobookParam.
 */
package app.model4;

import audiobook.AudiobookParam;

public class MusicItem extends AudiobookParam {
}
