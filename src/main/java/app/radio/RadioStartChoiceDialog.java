/*
 * A notification choice list with a single option label. It uses the radio type from resources as
 * its channel type.
 */
package app.radio;

import com.tcc.android.tuttoseried.R;

import d.e.a.a.notifications.ChannelListFragment;

public class RadioStartChoiceDialog extends ChannelListFragment {
    public static final CharSequence[] entries = new CharSequence[]{ "Inizio programma", };

	@Override
	public CharSequence[] getChoiceLabels() {
		return entries;
	}

	@Override
	public String getChannelType() {
		return this.getResources().getString(R.string.radio_type);
	}

}
