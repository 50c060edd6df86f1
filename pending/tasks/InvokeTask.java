/*
 * Task whose getDelay runs the wrapped action on every call and then returns -1; name and flag go
 * to BaseTask and are also kept in fields here.
 */
package tasks;

import app.function.a_2;
import app.util.base.k_2;

/**
 * Task that invokes its action once when run.
 */
public final class InvokeTask extends BaseTask {

    final String name;
    final boolean flag;
    final a_2<k_2> action;

    public InvokeTask(String name, boolean flag, a_2<k_2> action) {
        super(name, flag);
        this.name = name;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public long getDelay() {
        action.invoke();
        return -1L;
    }
}
