/*
 * Groups venues and games under one date with a count; both lists start empty. dateFormat is a
 * static, reassignable formatter using the same timestamp pattern as Game.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Schedule extends Item {

    public List<Venue> venues = new ArrayList<>();
    public List<Game> games = new ArrayList<>();

    public Date date;
    public int count = 0;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
}
