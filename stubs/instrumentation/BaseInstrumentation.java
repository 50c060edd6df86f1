// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's keep-alive instrumentation.
package instrumentation;

import android.app.Instrumentation;

public class BaseInstrumentation extends Instrumentation {
}
