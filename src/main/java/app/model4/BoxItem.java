/*
 * Declares no members; everything it has comes from BoughtAudioBookQuery.
 */
package app.model4;

import audiobook.BoughtAudioBookQuery;

public class BoxItem extends BoughtAudioBookQuery {
}
