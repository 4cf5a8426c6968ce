/*
 * A push channel that matches the single "radio-start" trigger type.
 */
package app.radio;

import d.e.a.a.notifications.PushChannel;

public class RadioStartTrigger extends PushChannel {
    // Trigger channel

    public final String[] triggers = {
            "radio-start"
    };

    @Override
    public String[] getTypes() {
        return this.triggers;
    }

    @Override
    public PushChannel copy() {
        // Each copy is a new instance with the same fixed trigger list.
        return new RadioStartTrigger();
    }

}
