/*
 * A ChannelPageQuery subtype that adds nothing to the inherited operation type.
 */
package mediarequest;

import media.ChannelPageQuery;

public class ChannelPageRequest extends ChannelPageQuery {
}
