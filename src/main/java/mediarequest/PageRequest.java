/*
 * A ChannelListQuery subtype that adds nothing to the inherited path string.
 */
package mediarequest;

import media.ChannelListQuery;

public class PageRequest extends ChannelListQuery {
}
