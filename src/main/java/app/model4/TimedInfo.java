/*
 * Adds nothing to EvbeVikSearchRequest; it carries only the inherited fields.
 */
package app.model4;

import evbevik.EvbeVikSearchRequest;

public class TimedInfo extends EvbeVikSearchRequest {
}
