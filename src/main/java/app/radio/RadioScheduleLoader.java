/*
 * Downloads and parses a day's schedule XML into RadioProgram objects with Android's SAX element
 * listeners. The listeners share one mutable program and one mutable track. Each closing programma
 * element copies the program into the result list, then clears it for the next entry. Track URLs
 * are joined into a playlist text, which is written to the cache directory when savePlaylist is
 * set and an activity is available. savePlaylist also turns on the on-air check, which compares
 * the construction time with each programme's start and end times.
 */
package app.radio;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.Html;
import android.util.Xml;

import d.b.b.c.g.a.tr1;

import app.ads.base.ApiRequest;
import app.ads.base.UrlLoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadioScheduleLoader extends ApiRequest {
	public final UrlLoadTask<List<RadioProgram>> callback;
	public boolean savePlaylist = false;
	/**
	 * Captured when the loader is created. Every programme is compared against this one instant.
	 */
	public Date now = new Date();

	public RadioScheduleLoader(final UrlLoadTask<List<RadioProgram>> callback, final String subdomain, final String radioType, final String day, final boolean savePlaylist) {
        super(String.format("https://%s.schedule.example/?type=%s&g=%s", subdomain, radioType, day), 0);
        this.callback = callback;
		this.savePlaylist = savePlaylist;
    }

	public List<RadioProgram> parseSchedule() {
		// These objects are reused by every listener, so each programme must be copied before its
		// fields are reset.
		final List<RadioProgram> programs = new ArrayList<>();

		final RadioProgram program = new RadioProgram();
		final PlaylistTrack track = new PlaylistTrack();
		final StringBuilder playlist = new StringBuilder();
		final Date start = new Date();
		final Date end = new Date();
		// Start and end keep today's date. Each programme overwrites only their hours and minutes,
		// and seconds are zeroed so the times compare at minute precision.
		start.setSeconds(0);
		end.setSeconds(0);

       	// Programmes are read from tmw/palinsesto/programma, and tracks from tmw/playlist/track.
       	final RootElement root = new RootElement("tmw");
       	final Element schedule = root.getChild("palinsesto");
       	final Element current = schedule.getChild("programma");
       	final Element pl = root.getChild("playlist");

		pl.getChild("track").getChild("url").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				track.trackUrl = body.trim();
			}
		});

		pl.getChild("track").getChild("type").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				// the track type is read but not kept
				body.trim();
			}
		});

		pl.getChild("track").setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// URLs are separated by newlines. Tracks a and b give "a\nb", with no trailing
				// newline.
				if(playlist.length() > 0) playlist.append(("\n"));
				playlist.append(track.trackUrl);
				// The URL is cleared so it does not carry over to the next track.
				track.trackUrl = null;
			}
		});

		pl.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {

				// The file is written only after the whole playlist element has ended, and only
				// when the save flag is set and the task still has an activity.
				if(savePlaylist && callback != null && callback.getActivity() != null) {
					final String text = playlist.toString();
					try {
						final File dir = callback.getActivity().getCacheDir();

						// Each save replaces playlist.txt in the app cache directory. Write errors
						// are ignored, so parsing continues.
						final File playlistFile = new File(dir + "/" + "playlist.txt");

						// Note: returns a FileOutputStream
						final FileOutputStream writer = new FileOutputStream(playlistFile);

						// Note: Pass in the file writer
						final OutputStreamWriter out = new OutputStreamWriter(writer);

						try {
							// Write your text to the file
							out.write(text);
						} finally {
							// Close the stream
							out.close();
						}

					} catch (final Exception ignore) {
					}
				}
			}
		});

		current.getChild("idalbum").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				program.programId = body.trim();
			}
        });

		current.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				program.title = body.trim();
			}
        });

		current.getChild("descrizione_breve").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				program.description = body.trim();
			}
		});

		current.getChild("descrizione").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				program.longDescription = body.trim();
				program.htmlDescription = Html.fromHtml(program.longDescription);
			}
		});

        current.getChild("ora_inizio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
            	// Only the first five characters, HH:MM, are used. For example, "10:30:00" sets
            	// hour 10 and minute 30 and gives startTime "10:30". Shorter text throws, which
            	// ends the parse through the catch below.
            	final String trim = body.substring(0, 5);
				final String[] startHM = trim.split(":");
				start.setHours(Integer.valueOf(startHM[0]));
				start.setMinutes(Integer.valueOf(startHM[1]));
				program.startTime = trim.trim();
			}
        });

		current.getChild("ora_fine").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				final String trim = body.substring(0, 5);
				final String[] endHM = trim.split(":");
				end.setHours(Integer.valueOf(endHM[0]));
				end.setMinutes(Integer.valueOf(endHM[1]));
				program.endTime = trim.trim();
			}
		});

		current.getChild("flag_replica").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				// Only the exact text "1" marks a repeat.
				program.replica = body.equals("1");
			}
		});

		current.getChild("podcast").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(final String body) {
				// Text that tr1.isInteger does not accept leaves podcastId at 0, meaning no podcast.
				if (tr1.isInteger(body)) {
					program.podcastId = Integer.parseInt(body);
				} else {
					program.podcastId = 0;
				}
			}
		});

        current.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
            	program.thumbUrl = body.trim();
            }
        });

		current.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				if(savePlaylist) {
					// The bounds are strict. A programme from 10:00 to 11:00 is on air at 10:30,
					// but not at exactly 10:00 or 11:00.
					if (now.after(start) && now.before(end)) {
						program.onAir = true;
					} else {
						program.onAir = false;
					}
				}
				// A snapshot of the shared program is stored, because the same instance is
				// refilled by the next programma element.
				final RadioProgram copy = new RadioProgram();
				copy.programId = program.programId;
				copy.title = program.title;
				copy.description = program.description;
				copy.longDescription = program.longDescription;
				copy.htmlDescription = program.htmlDescription;
				copy.startTime = program.startTime;
				copy.endTime = program.endTime;
				copy.thumbUrl = program.thumbUrl;
				copy.podcastId = program.podcastId;
				copy.onAir = program.onAir;
				copy.replica = program.replica;
				programs.add(copy);
				// Fields are cleared, so a missing tag in the next programme leaves its field
				// empty instead of inheriting the previous value.
				program.programId = null;
				program.title = null;
				program.description = null;
				program.longDescription = null;
				program.htmlDescription = null;
				program.startTime = null;
				program.endTime = null;
				program.thumbUrl = null;
				program.podcastId = 0;
				program.onAir = false;
				program.replica = false;
			}
		});

		// The stream is closed by try-with-resources. Any parse or network error is rethrown
		// unchecked, so callers get no partial list.
		try (InputStream in = this.openStream()) {
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (final Exception e) {
			throw new RuntimeException(e);
		}

        return programs;
    }

}
