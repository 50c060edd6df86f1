/*
 * A ChannelDetailQuery subtype that adds nothing to the inherited channel id and operation type.
 */
package mediarequest;

import media.ChannelDetailQuery;

public class ChannelDetailRequest extends ChannelDetailQuery {
}
