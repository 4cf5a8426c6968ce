package d.e.a.a.tournament.model;

import app.match.row.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * List row with title, subtitle, column headers and note rows.
 */
public class Section extends Item {

    public String title;
    public String subtitle;
    public List<Header> headers = new ArrayList<>();
    public List<NoteItem> items = new ArrayList<>();
}
