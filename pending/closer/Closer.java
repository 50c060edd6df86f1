package closer;

import ae.e_2;
import ae.g_2;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;

/**
 * A {@link Closeable} that collects {@code Closeable} resources and closes them all when it is
 * {@linkplain #close closed}.
 */
public final class Closer implements Closeable {
  // Uses addSuppressed where available, otherwise falls back to logging.
  private static final SuppressionStrategy DEFAULT_STRATEGY;

  static {
    // tryCreate returns null when Throwable has no addSuppressed, so logging becomes the fallback.
    SuppressionStrategy strategy = AddSuppressedStrategy.tryCreate();
    DEFAULT_STRATEGY = strategy == null ? LoggingSuppressedStrategy.INSTANCE : strategy;
  }
  private Throwable thrown;

  /**
   * Registered resources, newest at the head; register adds to the front and close removes from
   * the front, giving LIFO order.
   */
  private final Deque<Closeable> closeables = new ArrayDeque<Closeable>(4);
  final SuppressionStrategy strategy;

  Closer(SuppressionStrategy strategy) {
    this.strategy = e_2.h(strategy);
  }

  
  @Override
  public void close() throws IOException {
    // Starts from the exception passed to rethrow, if any, so every close failure is attached to
    // it instead of replacing it.
    Throwable throwable = thrown;

    // close closeables in LIFO order
    while (!closeables.isEmpty()) {
      Closeable closeable = closeables.removeFirst();
      try {
        closeable.close();
      } catch (Throwable e) {
        // The first close failure becomes the primary exception; later ones are handed to the
        // strategy.
        if (throwable == null) {
          throwable = e;
        } else {
          strategy.suppress(closeable, throwable, e);
        }
      }
    }

    // After rethrow, close never throws its own failure, because the rethrown exception already
    // propagates.
    if (thrown == null && throwable != null) {
    	g_2.h(throwable, IOException.class);
      // Reached only if the preceding call returns.
      throw new AssertionError(throwable);
    }
  }

  
  public RuntimeException rethrow(Throwable e) throws IOException {
    e_2.h(e);
    // Recorded before throwing so that a later close() attaches failures to it and does not throw.
    thrown = e;
    g_2.h(e, IOException.class);
    throw new RuntimeException(e);
  }

  
  public static Closer create() {
    return new Closer(DEFAULT_STRATEGY);
  }

  
  public <C extends Closeable> C register(C closeable) {
    if (closeable != null) {
      closeables.addFirst(closeable);
    }

    return closeable;
  }

  /**
   * Suppression strategy interface.
   */
  interface SuppressionStrategy {
    /**
     * Suppresses the given exception ({@code suppressed}) which was thrown when attempting to close
     * the given closeable. {@code thrown} is the exception that is actually being thrown from the
     * method. Implementations of this method should not throw under any circumstances.
     */
    void suppress(Closeable closeable, Throwable thrown, Throwable suppressed);
  }

  /**
   * Suppression strategy that uses {@link Throwable#addSuppressed}.
   */
  static final class AddSuppressedStrategy implements SuppressionStrategy {

    private final Method method;

    private AddSuppressedStrategy(Method method) {
      this.method = method;
    }

    /**
     * Returns {@code null} if {@code addSuppressed} is not available.
     */
    static AddSuppressedStrategy tryCreate() {
      Method method;
      try {
        method = Throwable.class.getMethod("addSuppressed", Throwable.class);
      } catch (Throwable e) {
        return null;
      }
      return new AddSuppressedStrategy(method);
    }

    @Override
    public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
      // ensure no exceptions from addSuppressed
      if (thrown == suppressed) {
        // addSuppressed rejects self-suppression with IllegalArgumentException.
        return;
      }

      try {
        method.invoke(thrown, suppressed);
      } catch (Throwable e) {
        // if, somehow, IllegalAccessException or another exception is thrown, fall back to logging
        LoggingSuppressedStrategy.INSTANCE.suppress(closeable, thrown, suppressed);
      }
    }
  }

  /**
   * Suppression strategy that just logs the exception.
   */
  static final class LoggingSuppressedStrategy implements SuppressionStrategy {

    static final LoggingSuppressedStrategy INSTANCE = new LoggingSuppressedStrategy();

    @Override
    public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
      LoggerHolder.logger.log(Level.WARNING
          , "Suppressing exception thrown when closing " + closeable
          , suppressed);
    }
  }
}
