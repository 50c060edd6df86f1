/*
 * Adds nothing to TabPageRequest; it carries only the inherited fields.
 */
package app.model4;

import audiobook.TabPageRequest;

public class ExtraItem extends TabPageRequest {
}
