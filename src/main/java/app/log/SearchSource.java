package app.log;

/**
 * Where a search came from, as the search settings hold it for the service log. Nothing sets one
 * in this build: {@code SearchConfig.getSearchSource()} answers null.
 */
public class SearchSource {
}
