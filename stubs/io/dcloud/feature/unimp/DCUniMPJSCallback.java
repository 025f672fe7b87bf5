// Stand-in for the DCloud mini-program SDK's callback of one event from a mini-program: what the app answers goes
// back to the mini-program side (the start script or a test reads it from RunningUniMP.answers).
package io.dcloud.feature.unimp;

import java.util.List;

public class DCUniMPJSCallback {
    private final List<Object> answers;

    public DCUniMPJSCallback(List<Object> answers) {
        this.answers = answers;
    }

    public void invoke(Object data) {
        answers.add(data);
    }
}
