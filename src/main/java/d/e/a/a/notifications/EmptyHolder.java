package d.e.a.a.notifications;

// Unused constructor argument type of ChannelViewHolder.
public class EmptyHolder {
}
