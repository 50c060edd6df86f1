/*
 * A request type that adds no members to RecommendQuery.
 */
package app.core;

public class CarRecRequest extends RecommendQuery {
}
