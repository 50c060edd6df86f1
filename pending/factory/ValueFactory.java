/*
 * Static helpers that build LongObjectPair, IntObjectPair and LongPair instances by passing their
 * arguments straight to each constructor in the same order.
 */
package factory;

public final class ValueFactory {

    public static final <B> LongObjectPair<B> ofTaggedLong(long value, B tag) {
        return new LongObjectPair<B>( value, tag );
    }

    public static final <B> IntObjectPair<B> ofIntValue( int value, B tag) {
        return new IntObjectPair<B>( value, tag);
    }


    public static final LongPair ofLongPair( long value1, long value2 ) {
        return new LongPair( value1, value2 );
    }

}
