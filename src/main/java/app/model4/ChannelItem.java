/*
 * A TabTagRequest under another name, with no members of its own.
 */
package app.model4;

import audiobook.TabTagRequest;

public class ChannelItem extends TabTagRequest {
}
