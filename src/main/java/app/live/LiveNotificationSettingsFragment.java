/*
 * Supplies a ChannelListFragment for the "live" channel type with three fixed Italian choice
 * labels.
 */
package app.live;

import d.e.a.a.notifications.ChannelListFragment;

public class LiveNotificationSettingsFragment extends ChannelListFragment {

    public final CharSequence[] options = { "Inizio partita", "Cambio risultato", "Risultato finale" };

    @Override
    public CharSequence[] getChoiceLabels() {
        return options;
    }

    @Override
    public String getChannelType() {
        return "live";
    }
}
