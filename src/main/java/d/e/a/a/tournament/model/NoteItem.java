/*
 * Holds one note row as three public strings; the empty constructor leaves them null for the
 * caller to fill.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

/**
 * Note row below the standings: a marker shown as "(marker)", then the label in bold and the detail.
 */
public class NoteItem extends Item {

    public String detail;
    public String marker;
    public String label;

    public NoteItem() {
    }

    /**
     * Arguments run detail, marker, label, not the order in which the row shows them.
     */
    public NoteItem(String detail, String marker, String label) {
        this.detail = detail;
        this.marker = marker;
        this.label = label;
    }
}
