/*
 * Binds a RecyclerView list of media rows and radio programs and opens audio when a media row is
 * tapped. The type string given at construction changes how MediaItem rows look. With "radio" they
 * use a podcast row showing date, duration and description; with any other value they use a video
 * card that also shows the upper-cased title and a Picasso thumbnail. RadioProgram rows use a
 * longer layout with an optional long description, and other item types are left to
 * BaseItemAdapter for holder creation and binding. Only MediaItem holders get this adapter as
 * click listener.
 */
package app.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import com.squareup.picasso.Picasso;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.match.row.Item;
import app.media.feed.holder.MediaLongViewHolder;
import app.media.feed.holder.MediaViewHolder;
import app.media.feed.model.MediaItem;
import app.radio.RadioProgram;

import java.util.List;
import java.util.Locale;

public class MediaAdapter extends BaseItemAdapter implements BaseItemHolder.OnItemClickListener {

    /**
     * The no-argument constructor keeps "media"; the value is compared with equals throughout.
     */
    public String type = "media";

    public MediaAdapter() {
        super();
    }

    public MediaAdapter(List<Item> items, String type) {
        super(items);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseItemHolder holder;
        // View types come from getItemViewType below: 0 for MediaItem, 1 for RadioProgram, and any
        // other value goes to createHolder.
        switch (viewType) {
            case 0:
                if (type.equals("radio")) {
                    holder = new MediaViewHolder(inflater.inflate(R.layout.radio_podcast_row, parent, false), null);
                } else {
                    holder = new MediaViewHolder(inflater.inflate(R.layout.video_card, parent, false), null);
                }
                holder.setClickListener(this);
                break;
            case 1:
                holder = new MediaLongViewHolder(inflater.inflate(R.layout.radio_programma_row, parent, false), null);
                break;
            default:
                holder = createHolder(inflater, parent, viewType);
        }
        return holder;
    }
    @Override
    public int getSpan(int position) {
        if (type.equals("radio")) {
            if (position > 1) {
                return  1;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        if (item instanceof MediaItem) {
            return 0;
        } else if (item instanceof RadioProgram) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (item instanceof MediaItem) {
            if (type.equals("radio")) {
                MediaViewHolder vh = (MediaViewHolder) holder;
                MediaItem mi = (MediaItem) item;
                String durata = mi.formatRelative() + " (" + mi.duration + ")";
                vh.dataView.setText(durata);
                vh.descriptionView.setText(mi.subtitle);
                // The subtitle is trimmed only for this test, so a blank subtitle hides the view
                // while any visible text keeps it shown.
                if (mi.subtitle.trim().length() == 0) {
                    vh.descriptionView.setVisibility(View.GONE);
                } else {
                    vh.descriptionView.setVisibility(View.VISIBLE);
                }
            }else {
                MediaViewHolder vh = (MediaViewHolder) holder;
                MediaItem mi = (MediaItem) item;
                // Example: with formatRelative() giving R and duration "1h 2m", the label is "R (1h
                // 2m)".
                String durata = mi.formatRelative() + " (" + mi.duration + ")";
                vh.dataView.setText(durata);
                vh.albumView.setText(mi.title.toUpperCase(Locale.getDefault()));
                vh.descriptionView.setText(mi.subtitle);
                if (mi.subtitle.trim().length() == 0) {
                    vh.descriptionView.setVisibility(View.GONE);
                } else {
                    vh.descriptionView.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(mi.thumbUrl).into(vh.thumbView);
            }
        }
        // Not an else-if: a MediaItem bound above also reaches the else branch, so the base class
        // binding runs for it as well.
        if (item instanceof RadioProgram) {
            MediaLongViewHolder vh = (MediaLongViewHolder) holder;
            RadioProgram mi = (RadioProgram) item;
            vh.descriptionView.setText(mi.description);
            // The presence test is on longDescription, while the text put on screen is
            // htmlDescription.
            if (mi.longDescription != null) {
                vh.longDescriptionView.setText(mi.htmlDescription);
                vh.longDescriptionView.setVisibility(View.VISIBLE);
            } else {
                vh.longDescriptionView.setVisibility(View.GONE);
            }
            Picasso.get().load(mi.thumbUrl).into(vh.thumbView);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Item item = getItem(position);
        if (item instanceof MediaItem) {
            MediaItem mi = (MediaItem) item;
            Intent playIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the activity start from the view's Context, which need not be an
            // Activity.
            playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playIntent.setDataAndType(Uri.parse(mi.audioUrl), "audio/*");
            view.getContext().startActivity(playIntent);
            tr1.trackEvent(view.getContext(),"podcast", "play", mi.subtitle);
        }
    }
}
