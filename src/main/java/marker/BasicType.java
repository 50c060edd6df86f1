package marker;

/**
 * JsonMark's default element class: list elements of this class are copied as they are, not
 * mapped as marked objects.
 */
public final class BasicType {
    private BasicType() {}
}
