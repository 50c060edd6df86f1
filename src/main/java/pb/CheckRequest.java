package pb;

/**
 * The user-list and favourite requests whose parser RequestMapper picks in one block.
 */
public interface CheckRequest {
}
