/*
 * Receives the progress of a charge request: its start, updates that carry a TsChargeTask, and its
 * finish.
 */
package app.charge2;

import cn.zenrevik.changtingkit.verify.ChargeRequest;
import cn.zenrevik.changtingkit.verify.TsChargeTask;

public interface ChargeTaskListener {
    public void onStart(ChargeRequest request);

    public void onTaskUpdate(ChargeRequest request, TsChargeTask task);

    public void onFinish(ChargeRequest request);
}
